/*
 * Attachment listed on a PostDTO, exposing only its content URL.
 */
package com.taltevo.rest.forum;

public class AttachmentDTO {

    private String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }
}

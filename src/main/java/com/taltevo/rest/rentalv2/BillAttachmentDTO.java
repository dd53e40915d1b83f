/*
 * Read-only bill attachment: a type byte, a content string and a resource URL kept alongside the
 * content.
 */
package com.taltevo.rest.rentalv2;

public class BillAttachmentDTO {

    private Byte attachmentType;
    private String content;
    private String resourceUrl;

    public Byte getAttachmentType() {
        return attachmentType;
    }

    public String getContent() {
        return content;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}

/*
 * Pairs an attachment type byte with its content string.
 */
package com.taltevo.rest.rentalv2;

public class AttachmentDTO {

    private Byte attachmentType;
    private String content;
}

/*
 * QR code record with logo, description, expiry, action, status and creation time, in which only
 * the url has a getter.
 */
package com.taltevo.rest.qrcode;

public class QRCodeDTO {

    private String qrid;
    private String logoUri;
    private String logoUrl;
    private String description;
    private Long expireTime;
    private Byte actionType;
    private String actionData;
    private Byte status;
    private Long createTime;
    private String url;

    public String getUrl() {
        return url;
    }
}

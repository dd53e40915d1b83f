/*
 * Write-only request to create a QR code, with a logo URI, a description, an expiry time, an
 * action type byte and an action data string.
 */
package com.taltevo.rest.qrcode;

public class NewQRCodeCommand {

    private String logoUri;
    private String description;
    /**
     * expireTime stays null unless setExpireTime is called, and nothing here sets a default.
     */
    private Long expireTime;
    private Byte actionType;
    private String actionData;

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setActionType(Byte actionType) {
        this.actionType = actionType;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }
}

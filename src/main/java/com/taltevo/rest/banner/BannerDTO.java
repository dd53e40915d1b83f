/*
 * A read-only banner record made of bannerLocation and bannerGroup strings, a posterPath, and an
 * actionType Byte paired with an actionData string. Unset fields read as null.
 */
package com.taltevo.rest.banner;

public class BannerDTO {

    private String bannerLocation;
    private String bannerGroup;
    private Byte actionType;
    private String actionData;
    private String posterPath;

    public String getBannerLocation() {
        return bannerLocation;
    }

    public String getBannerGroup() {
        return bannerGroup;
    }

    public Byte getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public String getPosterPath() {
        return posterPath;
    }
}

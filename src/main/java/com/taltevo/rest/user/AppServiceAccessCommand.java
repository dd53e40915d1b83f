/*
 * Request naming an app key, an access type and a URI, each set through its own setter.
 */
package com.taltevo.rest.user;

public class AppServiceAccessCommand {

    private String appKey;
    private String type;
    private String uri;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}

/*
 * Holds one appKey string; it can be set but is not readable here.
 */
package com.taltevo.rest.app;

public class TrustedAppCommand {

    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}

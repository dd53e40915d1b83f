/*
 * A read-only upgrade result with download and info URLs, a version and a message. It has no
 * setters, so fields stay null unless filled externally.
 */
package com.taltevo.rest.aclink;

public class AclinkUpgradeResponse {

    private String downloadUrl;
    private String version;
    private String infoUrl;
    private String message;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getMessage() {
        return message;
    }
}

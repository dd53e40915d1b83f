/*
 * Version request of current version, locale and realm, settable only; the VersionDTO is kept by
 * reference, not copied.
 */
package com.taltevo.rest.version;

public class VersionRequestCommand {

    private VersionDTO currentVersion;
    private String locale;
    private String realm;

    public void setCurrentVersion(VersionDTO currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}

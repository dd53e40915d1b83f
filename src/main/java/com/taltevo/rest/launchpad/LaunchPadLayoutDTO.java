/*
 * Read-only holder for a launch pad layout: its JSON text, a version code and a name.
 */
package com.taltevo.rest.launchpad;

public class LaunchPadLayoutDTO {

    private String layoutJson;
    private Long versionCode;
    private String name;

    public String getLayoutJson() {
        return layoutJson;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }
}

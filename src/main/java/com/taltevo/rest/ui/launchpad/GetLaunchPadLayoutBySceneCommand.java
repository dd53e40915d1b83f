/*
 * Asks for a launch pad layout by scene token and layout name, with a Long version code; all three
 * are set-only.
 */
package com.taltevo.rest.ui.launchpad;

public class GetLaunchPadLayoutBySceneCommand {

    private Long versionCode;
    private String name;
    private String sceneToken;

    public void setVersionCode(Long versionCode) {
        this.versionCode = versionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }
}

/*
 * Names the scene whose communities are listed, by scene token only.
 */
package com.taltevo.rest.ui.organization;

public class ListCommunitiesBySceneCommand {

    private String sceneToken;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }
}

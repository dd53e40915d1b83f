/*
 * Query for the launch pad items of one scene, narrowed by item location and item group; all three
 * strings have getters and setters, so the command can be read back after filling.
 */
package com.taltevo.rest.ui.launchpad;

public class GetLaunchPadItemsBySceneCommand {

    private String itemLocation;
    private String sceneToken;
    private String itemGroup;

    public String getItemLocation() {
        return itemLocation;
    }

    public void setItemLocation(String itemLocation) {
        this.itemLocation = itemLocation;
    }

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public String getItemGroup() {
        return itemGroup;
    }

    public void setItemGroup(String itemGroup) {
        this.itemGroup = itemGroup;
    }
}

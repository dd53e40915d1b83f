/*
 * Asks for the contacts of a scene, with an isSignedup byte set alongside the scene token.
 */
package com.taltevo.rest.ui.user;

public class ListContactsBySceneCommand {

    private String sceneToken;
    private Byte isSignedup;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setIsSignedup(Byte isSignedup) {
        this.isSignedup = isSignedup;
    }
}

/*
 * Carries the scene token for a promotions-by-scene query; it has a setter only.
 */
package com.taltevo.android.rest.promotion;

public class GetUserOpPromotionsBySceneCommand {

    private String sceneToken;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }
}

/*
 * Names one rental site by id, together with a scene token.
 */
package com.taltevo.rest.rentalv2;

public class FindRentalSiteByIdCommand {

    private Long id;
    private String sceneToken;

    public void setId(Long id) {
        this.id = id;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }
}

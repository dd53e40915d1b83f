/*
 * Asks for the topic query filters of one scene, named by scene token and filter type.
 */
package com.taltevo.rest.ui.forum;

public class GetTopicQueryFilterCommand {

    private String sceneToken;
    private String filterType;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }
}

/*
 * Asks for topic sent scopes by scene token and scope type, both set-only.
 */
package com.taltevo.rest.ui.forum;

public class GetTopicSentScopeCommand {

    private String sceneToken;
    private String scopeType;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }
}

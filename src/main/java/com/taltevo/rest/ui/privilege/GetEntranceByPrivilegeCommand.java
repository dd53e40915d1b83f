/*
 * Asks which entrance applies, given a scene token and a module name, both set-only.
 */
package com.taltevo.rest.ui.privilege;

public class GetEntranceByPrivilegeCommand {

    private String sceneToken;
    private String module;

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setModule(String module) {
        this.module = module;
    }
}

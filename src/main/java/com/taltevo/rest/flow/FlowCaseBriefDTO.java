/*
 * Summary of one flow case as listed by SearchFlowCasesResponse: id, title, module id, and two
 * strings, customObject and currNodeParams, which are carried here without interpretation.
 */
package com.taltevo.rest.flow;

public class FlowCaseBriefDTO {

    private Long moduleId;
    private String customObject;
    private String currNodeParams;
    private Long id;
    private String title;

    public Long getModuleId() {
        return moduleId;
    }

    public String getCustomObject() {
        return customObject;
    }

    public String getCurrNodeParams() {
        return currNodeParams;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

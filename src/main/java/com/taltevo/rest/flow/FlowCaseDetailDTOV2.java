/*
 * Detailed flow case view for the V2 lookup: module id, the customObject and currNodeParams
 * strings, and a list of FlowButtonDTO entries.
 */
package com.taltevo.rest.flow;

import java.util.List;

public class FlowCaseDetailDTOV2 {

    private Long moduleId;
    private String customObject;
    private String currNodeParams;
    private List<FlowButtonDTO> buttons;

    public Long getModuleId() {
        return moduleId;
    }

    public String getCustomObject() {
        return customObject;
    }

    public String getCurrNodeParams() {
        return currNodeParams;
    }

    public List<FlowButtonDTO> getButtons() {
        return buttons;
    }
}

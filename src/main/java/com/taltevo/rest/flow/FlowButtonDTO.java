/*
 * Read-only flow button data: an id, a display name and a flow step type string, which can be
 * passed to FlowStepType.fromCode.
 */
package com.taltevo.rest.flow;

public class FlowButtonDTO {

    private String flowStepType;
    private Long id;
    private String buttonName;

    public String getFlowStepType() {
        return flowStepType;
    }

    public Long getId() {
        return id;
    }

    public String getButtonName() {
        return buttonName;
    }
}

package com.taltevo.android.vendor.modual.workflow.event;

import com.taltevo.rest.flow.FlowButtonDTO;

/** Asks the flow case screen to fire a button without further input. */
public class WorkflowEvent {
    private final FlowButtonDTO buttonDTO;

    public WorkflowEvent(FlowButtonDTO buttonDTO) {
        this.buttonDTO = buttonDTO;
    }

    public FlowButtonDTO getButtonDTO() {
        return buttonDTO;
    }
}

/*
 * Request to fire a flow button: it names the button and the flow case by id and carries a content
 * string, and all three fields are set-only.
 */
package com.taltevo.rest.flow;

public class FlowFireButtonCommand {
    private Long buttonId;
    private Long flowCaseId;
    private String content;

    public void setButtonId(Long buttonId) {
        this.buttonId = buttonId;
    }

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

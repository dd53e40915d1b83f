/*
 * Request for a V2 flow case detail, carrying only the flow case id.
 */
package com.taltevo.rest.flow;

public class GetFlowCaseDetailByIdV2Command {
    private Long flowCaseId;

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }
}

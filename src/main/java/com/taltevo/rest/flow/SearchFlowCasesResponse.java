/*
 * Holds the list of FlowCaseBriefDTO results from a flow case search.
 */
package com.taltevo.rest.flow;

import java.util.List;

public class SearchFlowCasesResponse {
    private List<FlowCaseBriefDTO> flowCases;

    public List<FlowCaseBriefDTO> getFlowCases() {
        return flowCases;
    }
}

/*
 * Flow case search filter. It holds a search type byte (FlowCaseSearchType.getCode yields bytes
 * such as 0 for APPLIER) plus user, module and owner ids, each set through a setter.
 */
package com.taltevo.rest.flow;

public class SearchFlowCasesCommand {
    private Byte searchType;
    private Long userId;
    private Long moduleId;
    private Long ownerId;

    public void setSearchType(Byte searchType) {
        this.searchType = searchType;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }
}

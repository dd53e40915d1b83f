/*
 * A request naming one enterpriseId, with both a getter and a setter so the value can be read
 * back.
 */
package com.taltevo.rest.enterprise;

public class LeaveEnterpriseCommand {

    private Long enterpriseId;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}

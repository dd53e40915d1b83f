/*
 * A request naming the enterpriseId whose contacts are listed; it is readable and writable.
 */
package com.taltevo.rest.enterprise;

public class ListContactsByEnterpriseIdCommand {

    private Long enterpriseId;

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}

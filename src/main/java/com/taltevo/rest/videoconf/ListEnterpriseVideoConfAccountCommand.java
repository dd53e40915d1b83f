/*
 * Asks for the conference accounts of one enterprise, given by id.
 */
package com.taltevo.rest.videoconf;

public class ListEnterpriseVideoConfAccountCommand {

    private Long enterpriseId;

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}

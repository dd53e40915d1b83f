/*
 * Asks for the conference categories of one enterprise, given by id.
 */
package com.taltevo.rest.videoconf;

public class ListConfCategoryCommand {

    private Long enterpriseId;

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}

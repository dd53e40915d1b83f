/*
 * A write-only request naming one enterpriseId, which stays null if unset.
 */
package com.taltevo.rest.enterprise;

public class CreateContactByUserIdCommand {

    private Long enterpriseId;

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}

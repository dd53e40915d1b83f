/*
 * Asks whether one enterprise, given by id, may purchase.
 */
package com.taltevo.rest.videoconf;

public class VerifyPurchaseAuthorityCommand {

    private Long enterpriseId;

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }
}

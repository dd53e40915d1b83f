/*
 * Purchase answer holding a boxed Boolean authority plus the enterprise's active and total account
 * counts; each may be null, so unboxing needs a check first.
 */
package com.taltevo.rest.videoconf;

public class VerifyPurchaseAuthorityResponse {

    private Boolean purchaseAuthority;
    private Integer enterpriseActiveAccountCount;
    private Integer enterpriseAccountCount;

    public Boolean isPurchaseAuthority() {
        return purchaseAuthority;
    }

    public Integer getEnterpriseActiveAccountCount() {
        return enterpriseActiveAccountCount;
    }

    public Integer getEnterpriseAccountCount() {
        return enterpriseAccountCount;
    }
}

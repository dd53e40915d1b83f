/*
 * A user's conference account with id, status, occupy flag and a boxed Boolean purchase authority,
 * which throws when null and unboxed in a condition.
 */
package com.taltevo.rest.videoconf;

public class UserAccountDTO {

    private Long accountId;
    private Integer status;
    private Integer occupyFlag;
    private Boolean purchaseAuthority;

    public Long getAccountId() {
        return accountId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getOccupyFlag() {
        return occupyFlag;
    }

    public Boolean isPurchaseAuthority() {
        return purchaseAuthority;
    }
}

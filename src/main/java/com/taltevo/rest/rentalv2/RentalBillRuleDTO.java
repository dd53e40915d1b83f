/*
 * Write-only pair of a rule id and a Double count, so a count such as 1.5 can be expressed.
 */
package com.taltevo.rest.rentalv2;

public class RentalBillRuleDTO {

    private Long ruleId;
    private Double rentalCount;

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public void setRentalCount(Double rentalCount) {
        this.rentalCount = rentalCount;
    }
}

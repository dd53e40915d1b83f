/*
 * Write-only request to create a rental bill for one site and date, carrying the chosen rules with
 * their counts, a scene token, a rental type and a package name.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class AddRentalBillCommand {

    private Long rentalSiteId;
    private Long rentalDate;
    /**
     * Each RentalBillRuleDTO pairs a rule id with a Double count, so fractional counts can be
     * expressed.
     */
    private List<RentalBillRuleDTO> rules;
    private String sceneToken;
    private Byte rentalType;
    private String packageName;

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
    }

    public void setRentalDate(Long rentalDate) {
        this.rentalDate = rentalDate;
    }

    public void setRules(List<RentalBillRuleDTO> rules) {
        this.rules = rules;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setRentalType(Byte rentalType) {
        this.rentalType = rentalType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

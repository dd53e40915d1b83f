/*
 * Write-only query for the day status of an auto-assign site, keyed by site id and ruleDate and
 * narrowed by rental type, scene token, package name and price type.
 */
package com.taltevo.rest.rentalv2;

public class FindAutoAssignRentalSiteDayStatusCommand {

    private Byte rentalType;
    private Long siteId;
    /**
     * ruleDate is a Long, so a date that is never set stays null rather than zero.
     */
    private Long ruleDate;
    private String sceneToken;
    private String packageName;
    private Byte priceType;

    public void setRentalType(Byte rentalType) {
        this.rentalType = rentalType;
    }

    public void setSiteId(Long siteId) {
        this.siteId = siteId;
    }

    public void setRuleDate(Long ruleDate) {
        this.ruleDate = ruleDate;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPriceType(Byte priceType) {
        this.priceType = priceType;
    }
}

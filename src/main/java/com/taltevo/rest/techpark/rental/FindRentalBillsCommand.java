/*
 * Query parameters for listing rental bills: owner id and type, community id and site type, each
 * set through its setter.
 */
package com.taltevo.rest.techpark.rental;

public class FindRentalBillsCommand {

    private Long ownerId;
    private Long communityId;
    private String siteType;
    private String ownerType;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }
}

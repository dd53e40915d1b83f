/*
 * Request naming the rental bill to cancel by id, sent together with the site type, the community
 * id and the owner id and type; all five fields are set through setters only.
 */
package com.taltevo.rest.techpark.rental;

public class CancelRentalBillCommand {

    private String siteType;
    private Long communityId;
    private Long ownerId;
    private String ownerType;
    private Long rentalBillId;

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }
}

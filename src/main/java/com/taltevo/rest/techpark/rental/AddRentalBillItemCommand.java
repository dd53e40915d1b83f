/*
 * Collects what a request needs to attach items to a rental bill: the bill and site ids, the site
 * type, the owner id and type, the community, an invoice flag byte and the item list. Every field
 * is only written, through its setter.
 */
package com.taltevo.rest.techpark.rental;

import java.util.List;

public class AddRentalBillItemCommand {

    private Long rentalSiteId;
    private Byte invoiceFlag;
    private String siteType;
    /**
     * Resolves to this package's SiteItemDTO, where counts is an Integer rather than text.
     */
    private List<SiteItemDTO> rentalItems;
    private Long ownerId;
    private String ownerType;
    private Long communityId;
    private Long rentalBillId;

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
    }

    public void setInvoiceFlag(Byte invoiceFlag) {
        this.invoiceFlag = invoiceFlag;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setRentalItems(List<SiteItemDTO> rentalItems) {
        this.rentalItems = rentalItems;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }
}

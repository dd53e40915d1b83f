/*
 * Request for the items of one rental site, carrying the site id and type, the owner id and type,
 * the community id and a list of rule ids, all set-only.
 */
package com.taltevo.rest.techpark.rental;

import java.util.List;

public class FindRentalSiteItemsCommand {

    private Long rentalSiteId;
    private String siteType;
    /**
     * Several rule ids travel at once as a list of Longs.
     */
    private List<Long> rentalSiteRuleIds;
    private Long communityId;
    private Long ownerId;
    private String ownerType;

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setRentalSiteRuleIds(List<Long> rentalSiteRuleIds) {
        this.rentalSiteRuleIds = rentalSiteRuleIds;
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
}

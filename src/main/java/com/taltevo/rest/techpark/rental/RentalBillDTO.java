/*
 * Summarizes one rental bill: its id, owner and community, a reserve price and a site price as
 * Doubles, and the rule entries, each holding a date and an amorpm byte.
 */
package com.taltevo.rest.techpark.rental;

import java.util.List;

public class RentalBillDTO {

    private Double reservePrice;
    private List<RentalSiteRulesDTO> rentalSiteRules;
    private Double sitePrice;
    private Long communityId;
    private Long ownerId;
    private Long rentalBillId;

    public Double getReservePrice() {
        return reservePrice;
    }

    public List<RentalSiteRulesDTO> getRentalSiteRules() {
        return rentalSiteRules;
    }

    public Double getSitePrice() {
        return sitePrice;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Long getRentalBillId() {
        return rentalBillId;
    }
}

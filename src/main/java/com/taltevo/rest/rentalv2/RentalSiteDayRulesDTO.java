/*
 * Pairs one rental date, a Long, with the unit statuses for that day, exposing both only through
 * getters.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

/** The bookable units of one day. */
public class RentalSiteDayRulesDTO {
    private Long rentalDate;
    private List<RentalSiteRuleStatusDTO> siteRules;

    public Long getRentalDate() {
        return rentalDate;
    }

    public List<RentalSiteRuleStatusDTO> getSiteRules() {
        return siteRules;
    }
}

package com.taltevo.rest.rentalv2;

import java.util.List;

/** A site's bookable units, day by day. */
public class RentalSiteStatusDTO {
    private List<RentalSiteDayRulesDTO> siteDays;

    public List<RentalSiteDayRulesDTO> getSiteDays() {
        return siteDays;
    }
}

/*
 * Read-only summary of a rental site: name, spec, address, cover image URL, an average price held
 * as a String, its price rules, an auto-assign byte and the site id.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class RentalSiteDTO {

    private String avgPriceStr;
    private String spec;
    private String coverUrl;
    private String siteName;
    private String address;
    private List<SitePriceRuleDTO> sitePriceRules;
    /**
     * autoAssign is a raw Byte, and this class converts it to no enum.
     */
    private Byte autoAssign;
    private Long rentalSiteId;

    public String getAvgPriceStr() {
        return avgPriceStr;
    }

    public String getSpec() {
        return spec;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getAddress() {
        return address;
    }

    public List<SitePriceRuleDTO> getSitePriceRules() {
        return sitePriceRules;
    }

    public Byte getAutoAssign() {
        return autoAssign;
    }

    public Long getRentalSiteId() {
        return rentalSiteId;
    }
}

/*
 * Returns a site's items as a list of this package's SiteItemDTO.
 */
package com.taltevo.rest.techpark.rental;

import java.util.List;

public class FindRentalSiteItemsCommandResponse {

    private List<SiteItemDTO> siteItems;

    public List<SiteItemDTO> getSiteItems() {
        return siteItems;
    }
}

/*
 * Write-only query for a site's items and attachments, limited to a list of rule ids on that site.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalSiteItemsAndAttachmentsCommand {

    private Long rentalSiteId;
    private List<Long> rentalSiteRuleIds;

    public void setRentalSiteId(Long rentalSiteId) {
        this.rentalSiteId = rentalSiteId;
    }

    public void setRentalSiteRuleIds(List<Long> rentalSiteRuleIds) {
        this.rentalSiteRuleIds = rentalSiteRuleIds;
    }
}

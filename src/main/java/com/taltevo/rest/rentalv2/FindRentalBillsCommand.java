/*
 * Write-only query for a page of rental bills by resource type and bill status, starting at
 * pageAnchor.
 */
package com.taltevo.rest.rentalv2;

public class FindRentalBillsCommand {

    private Long resourceTypeId;
    private Long pageAnchor;
    private Byte billStatus;

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public void setBillStatus(Byte billStatus) {
        this.billStatus = billStatus;
    }
}

/*
 * Write-only request that adds items and attachments to an existing rental bill, named by
 * rentalBillId, together with the client app name and rental type.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class AddRentalBillItemCommand {

    private String clientAppName;
    private Long rentalBillId;
    /**
     * The setters store the caller's own lists without copying them, so later changes to those
     * lists show up here.
     */
    private List<SiteItemDTO> rentalItems;
    private List<AttachmentDTO> rentalAttachments;
    private Byte rentalType;

    public void setClientAppName(String clientAppName) {
        this.clientAppName = clientAppName;
    }

    public void setRentalBillId(Long rentalBillId) {
        this.rentalBillId = rentalBillId;
    }

    public void setRentalItems(List<SiteItemDTO> rentalItems) {
        this.rentalItems = rentalItems;
    }

    public void setRentalAttachments(List<AttachmentDTO> rentalAttachments) {
        this.rentalAttachments = rentalAttachments;
    }

    public void setRentalType(Byte rentalType) {
        this.rentalType = rentalType;
    }
}

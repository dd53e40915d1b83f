/*
 * Read-only view of one rental bill that groups its order and status, its price, a site
 * description, the booked items and attachments, several timestamps, refund terms and the bill's
 * own id; no method here writes any field.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class RentalBillDTO {

    private String orderNo;
    private Long reserveTime;
    private Byte status;
    /**
     * totalPrice is a Double, while CommonOrderDTO carries its fee as a BigDecimal.
     */
    private Double totalPrice;
    private Long unpayCancelTime;
    private String siteName;
    private String spec;
    private String address;
    private String useDetail;
    /**
     * rentalCount here is an Integer, while the counts in RentalBillRuleDTO are Doubles.
     */
    private Integer rentalCount;
    private String packageName;
    /**
     * doorAuthTime is a String, unlike the Long timestamps around it, so it cannot be compared as
     * a number without parsing.
     */
    private String doorAuthTime;
    private List<SiteItemDTO> siteItems;
    private List<BillAttachmentDTO> billAttachments;
    private Long startTime;
    private Long cancelTime;
    private Byte refundFlag;
    /**
     * refundRatio is text kept next to the refundFlag byte, and this class does no parsing of it.
     */
    private String refundRatio;
    private Long rentalBillId;

    public String getOrderNo() {
        return orderNo;
    }

    public Long getReserveTime() {
        return reserveTime;
    }

    public Byte getStatus() {
        return status;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public Long getUnpayCancelTime() {
        return unpayCancelTime;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSpec() {
        return spec;
    }

    public String getAddress() {
        return address;
    }

    public String getUseDetail() {
        return useDetail;
    }

    public Integer getRentalCount() {
        return rentalCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDoorAuthTime() {
        return doorAuthTime;
    }

    public List<SiteItemDTO> getSiteItems() {
        return siteItems;
    }

    public List<BillAttachmentDTO> getBillAttachments() {
        return billAttachments;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getCancelTime() {
        return cancelTime;
    }

    public Byte getRefundFlag() {
        return refundFlag;
    }

    public String getRefundRatio() {
        return refundRatio;
    }

    public Long getRentalBillId() {
        return rentalBillId;
    }
}

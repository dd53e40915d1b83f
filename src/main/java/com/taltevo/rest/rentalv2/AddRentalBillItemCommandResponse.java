/*
 * Read-only order data answering an item request: order number and type, name, description and
 * amount, plus a signature with an app key, a timestamp and a random number.
 */
package com.taltevo.rest.rentalv2;

import java.math.BigDecimal;

public class AddRentalBillItemCommandResponse {

    private String orderNo;
    private String orderType;
    private String name;
    private String description;
    /**
     * Same shape as CommonOrderDTO, except that name, description and amount take the places of
     * subject, body and totalFee.
     */
    private BigDecimal amount;
    private String signature;
    private String appKey;
    private Long timestamp;
    private Integer randomNum;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getSignature() {
        return signature;
    }

    public String getAppKey() {
        return appKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getRandomNum() {
        return randomNum;
    }
}

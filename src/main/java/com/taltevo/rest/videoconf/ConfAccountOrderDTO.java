/*
 * Read-only order answer with bill id, name, description, BigDecimal amount, signature, app key,
 * Long timestamp and random number. Amounts compare with compareTo, since equals also weighs
 * scale: 20.0 and 20.00 are not equal but compare as 0.
 */
package com.taltevo.rest.videoconf;

import java.math.BigDecimal;

public class ConfAccountOrderDTO {

    private Long billId;
    private String name;
    private String description;
    private BigDecimal amount;
    private String signature;
    private String appKey;
    private Long timestamp;
    private Integer randomNum;

    public Long getBillId() {
        return billId;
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

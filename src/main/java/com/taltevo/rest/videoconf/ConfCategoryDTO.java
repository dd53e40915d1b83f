/*
 * Read-only conference category with Float single and multiple account prices, a multiple-account
 * threshold, a minimum period and a Byte capacity. Float prices are binary, so new
 * BigDecimal(0.1f) is not exactly 0.1.
 */
package com.taltevo.rest.videoconf;

public class ConfCategoryDTO {

    private Float singleAccountPrice;
    private Float multipleAccountPrice;
    private Integer multipleAccountThreshold;
    private Integer minPeriod;
    private Byte confCapacity;

    public Float getSingleAccountPrice() {
        return singleAccountPrice;
    }

    public Float getMultipleAccountPrice() {
        return multipleAccountPrice;
    }

    public Integer getMultipleAccountThreshold() {
        return multipleAccountThreshold;
    }

    public Integer getMinPeriod() {
        return minPeriod;
    }

    public Byte getConfCapacity() {
        return confCapacity;
    }
}

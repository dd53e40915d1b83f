/*
 * One rule entry: a date held as a Long and an amorpm byte.
 */
package com.taltevo.rest.techpark.rental;

public class RentalSiteRulesDTO {

    private Long ruleDate;
    private Byte amorpm;

    public Long getRuleDate() {
        return ruleDate;
    }

    public Byte getAmorpm() {
        return amorpm;
    }
}

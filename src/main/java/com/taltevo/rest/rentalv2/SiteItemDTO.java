/*
 * Carries an item name and its count, with the count held as text.
 */
package com.taltevo.rest.rentalv2;

public class SiteItemDTO {

    private String itemName;
    private String counts;

    public String getItemName() {
        return itemName;
    }

    public String getCounts() {
        return counts;
    }
}

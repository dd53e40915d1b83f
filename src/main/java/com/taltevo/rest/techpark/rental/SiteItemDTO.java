/*
 * One site item with a name, a Double price and an Integer count; only the count has a setter.
 */
package com.taltevo.rest.techpark.rental;

public class SiteItemDTO {

    private Double itemPrice;
    private Integer counts;
    private String itemName;

    public Double getItemPrice() {
        return itemPrice;
    }

    public void setCounts(Integer counts) {
        this.counts = counts;
    }

    public String getItemName() {
        return itemName;
    }
}

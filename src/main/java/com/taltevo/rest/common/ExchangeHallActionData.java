/*
 * A read-only pair of a tag string and a categoryId.
 */
package com.taltevo.rest.common;

public class ExchangeHallActionData {

    private String tag;
    private Long categoryId;

    public String getTag() {
        return tag;
    }

    public Long getCategoryId() {
        return categoryId;
    }
}

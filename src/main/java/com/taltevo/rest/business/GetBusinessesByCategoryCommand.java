/*
 * Holds a pageOffset readable by its getter; this class has no setter for it.
 */
package com.taltevo.rest.business;

public class GetBusinessesByCategoryCommand {

    private Integer pageOffset;

    public Integer getPageOffset() {
        return pageOffset;
    }
}

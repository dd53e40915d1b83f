/*
 * Holds only the order commit token given back for a pre-order.
 */
package com.taltevo.rest.order;

public class PreOrderDTO {

    private String orderCommitToken;

    public String getOrderCommitToken() {
        return orderCommitToken;
    }
}

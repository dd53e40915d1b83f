/*
 * One page of RentalBillDTO entries plus nextPageAnchor for getting the next page.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class FindRentalBillsCommandResponse {
    private List<RentalBillDTO> rentalBills;
    private Long nextPageAnchor;

    public List<RentalBillDTO> getRentalBills() {
        return rentalBills;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }
}

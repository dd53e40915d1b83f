/*
 * Holds the list of rental bills, as this package's RentalBillDTO.
 */
package com.taltevo.rest.techpark.rental;

import java.util.List;

public class FindRentalBillsCommandResponse {

    private List<RentalBillDTO> rentalBills;

    public List<RentalBillDTO> getRentalBills() {
        return rentalBills;
    }
}

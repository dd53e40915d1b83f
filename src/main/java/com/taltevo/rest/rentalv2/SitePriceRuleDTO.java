/*
 * Groups a price-type byte and a rental-type byte with the list of named price packages that go
 * with them, all read-only.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

public class SitePriceRuleDTO {

    private Byte priceType;
    private List<SitePricePackageDTO> pricePackages;
    private Byte rentalType;

    public Byte getPriceType() {
        return priceType;
    }

    public List<SitePricePackageDTO> getPricePackages() {
        return pricePackages;
    }

    public Byte getRentalType() {
        return rentalType;
    }
}

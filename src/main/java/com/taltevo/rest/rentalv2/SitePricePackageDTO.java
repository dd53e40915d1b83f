/*
 * Holds only the name of one price package, read through a getter.
 */
package com.taltevo.rest.rentalv2;

public class SitePricePackageDTO {

    private String name;

    public String getName() {
        return name;
    }
}

/*
 * Holds one building's apartments as ApartmentDTO records plus an apartmentLivingCount; both are
 * null when unset.
 */
package com.taltevo.rest.address;

import java.util.List;

public class ListApartmentByBuildingNameCommandResponse {

    private List<ApartmentDTO> apartmentList;
    private Integer apartmentLivingCount;

    public List<ApartmentDTO> getApartmentList() {
        return apartmentList;
    }

    public Integer getApartmentLivingCount() {
        return apartmentLivingCount;
    }
}

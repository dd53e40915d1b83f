/*
 * Holds one building's name, which callers read through getBuildingName.
 */
package com.taltevo.rest.address;

public class BuildingDTO {

    private String buildingName;

    public String getBuildingName() {
        return buildingName;
    }
}

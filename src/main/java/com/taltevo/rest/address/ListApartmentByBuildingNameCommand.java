/*
 * A request naming a building by communityId and buildingName. Unlike most commands here, both
 * fields have getters as well as setters, so the request can be read back.
 */
package com.taltevo.rest.address;

public class ListApartmentByBuildingNameCommand {

    private Long communityId;
    private String buildingName;

    public Long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}

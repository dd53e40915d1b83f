/*
 * A write-only request naming an apartment by communityId, buildingName and apartmentName, with a
 * historyId alongside. The building and apartment are given as text, not ids, and unset fields
 * stay null.
 */
package com.taltevo.rest.address;

public class ClaimAddressCommand {

    private Long communityId;
    private String buildingName;
    private String apartmentName;
    private Long historyId;

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public void setHistoryId(Long historyId) {
        this.historyId = historyId;
    }
}

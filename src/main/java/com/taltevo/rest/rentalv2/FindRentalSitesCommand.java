/*
 * Query for a page of rental sites, filtered by owner id and type, community, resource type and
 * scene token.
 */
package com.taltevo.rest.rentalv2;

public class FindRentalSitesCommand {

    private Long ownerId;
    private Long communityId;
    private Long resourceTypeId;
    private String sceneToken;
    /**
     * Only the anchor has a getter as well as a setter, so code that holds the command can read
     * the current page position back.
     */
    private Long anchor;
    /**
     * ownerType is a String here, unlike the Byte ownerType in PmTaskDTO.
     */
    private String ownerType;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setCommunityId(Long communityId) {
        this.communityId = communityId;
    }

    public void setResourceTypeId(Long resourceTypeId) {
        this.resourceTypeId = resourceTypeId;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getAnchor() {
        return anchor;
    }

    public void setAnchor(Long anchor) {
        this.anchor = anchor;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }
}

/*
 * Data holder describing a family and its address context. It has ids for the family, its address,
 * community and city, display names for the building, apartment, community and city, avatar and
 * proof-resource references, a membership status byte and two forum ids. Most fields are exposed
 * only through getters. avatarUrl has both accessors, while proofResourceUri, proofResourceUrl,
 * description and name have setters only, so callers can assign them but cannot read them back
 * through this class.
 */
package com.taltevo.rest.family;

public class FamilyDTO {

    private Long defaultForumId;
    private Long feedbackForumId;
    private Long id;
    private String address;
    private String avatarUrl;
    private String communityName;
    private Long communityId;
    private String cityName;
    private Long cityId;
    private String proofResourceUri;
    private String proofResourceUrl;
    /**
     * Kept as a boxed Byte, so it can be null; callers comparing it with byte codes must check for
     * null first.
     */
    private Byte membershipStatus;
    private Long addressId;
    private String avatarUri;
    private String buildingName;
    private String apartmentName;
    private String description;
    private String name;

    public Long getDefaultForumId() {
        return defaultForumId;
    }

    public Long getFeedbackForumId() {
        return feedbackForumId;
    }

    public Long getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCommunityName() {
        return communityName;
    }

    public Long getCommunityId() {
        return communityId;
    }

    public String getCityName() {
        return cityName;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setProofResourceUri(String proofResourceUri) {
        this.proofResourceUri = proofResourceUri;
    }

    public void setProofResourceUrl(String proofResourceUrl) {
        this.proofResourceUrl = proofResourceUrl;
    }

    public Byte getMembershipStatus() {
        return membershipStatus;
    }

    public Long getAddressId() {
        return addressId;
    }

    public String getAvatarUri() {
        return avatarUri;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }
}

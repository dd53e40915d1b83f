/*
 * A record of one enterprise: its id, name and avatarUrl, a list of AddressDTO entries, its
 * community and city by name and id, and its defaultForumId and feedbackForumId.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.address.AddressDTO;

import java.util.List;

public class EnterpriseDTO {

    private String name;
    /**
     * Because this is a list, one enterprise can hold several addresses. It is returned by
     * reference, not copied.
     */
    private List<AddressDTO> address;
    private Byte contactStatus;
    private Long id;
    private String avatarUrl;
    private String communityName;
    private Long communityId;
    private String cityName;
    private Long cityId;
    private Long defaultForumId;
    private Long feedbackForumId;

    public String getName() {
        return name;
    }

    public List<AddressDTO> getAddress() {
        return address;
    }

    public Byte getContactStatus() {
        return contactStatus;
    }

    /**
     * contactStatus is the only settable field, so a caller can update it locally while every
     * other field keeps its value.
     */
    public void setContactStatus(Byte contactStatus) {
        this.contactStatus = contactStatus;
    }

    public Long getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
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

    public Long getDefaultForumId() {
        return defaultForumId;
    }

    public Long getFeedbackForumId() {
        return feedbackForumId;
    }
}

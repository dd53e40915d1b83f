package com.taltevo.rest.common;

public class FamilyDetailActionData {

    private Long familyId;
    private Long inviterId;

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }
}

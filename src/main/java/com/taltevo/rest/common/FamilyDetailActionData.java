/*
 * Holds a familyId and an inviterId, and builds its string form by delegating to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.common;

import com.taltevo.util.StringHelper;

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

    @Override
    public String toString() {
        // Any string concatenation or logging of this object goes through this helper call.
        return StringHelper.toJsonString(this);
    }
}

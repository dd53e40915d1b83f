/*
 * Read-only view of one family member: the member's user id, name, avatar URL and cell phone, each
 * exposed through a getter, with no setters.
 */
package com.taltevo.rest.family;

public class FamilyMemberDTO {

    private String cellPhone;
    private String memberAvatarUrl;
    private String memberName;
    private Long memberUid;

    public String getCellPhone() {
        return cellPhone;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public Long getMemberUid() {
        return memberUid;
    }
}

/*
 * Read-only group member data: a row id and a member id, nickname, avatar URL, cell phone, and
 * phone privacy and mute notification flags.
 */
package com.taltevo.rest.group;

public class GroupMemberDTO {

    private Long id;
    private String memberAvatarUrl;
    /**
     * Byte flag; GroupMemberPhonePrivacy defines 0 as PUBLIC and 1 as PRIVATE.
     */
    private Byte phonePrivateFlag;
    private String cellPhone;
    private String memberNickName;
    private Long memberId;
    private Byte muteNotificationFlag;

    public Long getId() {
        return id;
    }

    public String getMemberAvatarUrl() {
        return memberAvatarUrl;
    }

    public Byte getPhonePrivateFlag() {
        return phonePrivateFlag;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    public Long getMemberId() {
        return memberId;
    }

    public Byte getMuteNotificationFlag() {
        return muteNotificationFlag;
    }
}

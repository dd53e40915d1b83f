/*
 * Request to update one member of a group. It holds group and member ids, a nickname, and phone
 * privacy and mute notification bytes, all set-only.
 */
package com.taltevo.rest.group;

public class UpdateGroupMemberCommand {

    private Long groupId;
    private String memberNickName;
    /**
     * Both flags are boxed Bytes; the related enums define the codes 0 and 1.
     */
    private Byte phonePrivateFlag;
    private Byte muteNotificationFlag;
    private Long memberId;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public void setPhonePrivateFlag(Byte phonePrivateFlag) {
        this.phonePrivateFlag = phonePrivateFlag;
    }

    public void setMuteNotificationFlag(Byte muteNotificationFlag) {
        this.muteNotificationFlag = muteNotificationFlag;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }
}

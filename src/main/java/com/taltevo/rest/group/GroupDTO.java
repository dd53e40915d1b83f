/*
 * Full group data: id and creator, name, description, tag, category, avatar and avatar URL,
 * privacy and creation time. It also holds member-level fields: status, nickname, phone privacy
 * flag and mute notification flag.
 */
package com.taltevo.rest.group;

public class GroupDTO {

    /**
     * Raw byte. GroupMemberStatus.fromCode turns it into a constant, or gives null when it is null
     * or not one of 0 to 3.
     */
    private Byte memberStatus;
    private Byte privateFlag;
    private Long id;
    private String avatarUrl;
    private Long creatorUid;
    private String name;
    private String memberNickName;
    private Byte phonePrivateFlag;
    private Byte muteNotificationFlag;
    private String avatar;
    private Long categoryId;
    private String description;
    private String tag;
    private Long createTime;

    public Byte getMemberStatus() {
        return memberStatus;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public Long getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Long getCreatorUid() {
        return creatorUid;
    }

    public String getName() {
        return name;
    }

    public String getMemberNickName() {
        return memberNickName;
    }

    /**
     * Only the three member-level fields have setters, so they can be changed on an existing
     * instance, while the group fields stay read-only here.
     */
    public void setMemberNickName(String memberNickName) {
        this.memberNickName = memberNickName;
    }

    public Byte getPhonePrivateFlag() {
        return phonePrivateFlag;
    }

    public void setPhonePrivateFlag(Byte phonePrivateFlag) {
        this.phonePrivateFlag = phonePrivateFlag;
    }

    public Byte getMuteNotificationFlag() {
        return muteNotificationFlag;
    }

    public void setMuteNotificationFlag(Byte muteNotificationFlag) {
        this.muteNotificationFlag = muteNotificationFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public Long getCreateTime() {
        return createTime;
    }
}

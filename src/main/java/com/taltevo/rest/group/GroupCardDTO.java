/*
 * Compact group summary with id, name, avatar, avatar URL, description, creation time and private
 * flag, filled entirely through setters.
 */
package com.taltevo.rest.group;

public class GroupCardDTO {

    private Long id;
    private String name;
    private String avatar;
    private String avatarUrl;
    private String description;
    /**
     * Creation time is held as a String here, whereas GroupDTO stores it as a Long.
     */
    private String createTime;
    private Byte privateFlag;

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPrivateFlag(Byte privateFlag) {
        this.privateFlag = privateFlag;
    }
}

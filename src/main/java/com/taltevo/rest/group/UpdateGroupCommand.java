/*
 * Group update request: the group id plus a new name, avatar, category id, description and tag,
 * all set-only.
 */
package com.taltevo.rest.group;

public class UpdateGroupCommand {

    private Long groupId;
    private String name;
    /**
     * Every field is a reference type, so any field never set stays null.
     */
    private String avatar;
    private Long categoryId;
    private String description;
    private String tag;

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

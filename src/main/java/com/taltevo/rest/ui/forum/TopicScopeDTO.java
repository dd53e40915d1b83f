/*
 * Describes one topic scope with its own id and a parentId that refers to another scope's id, so
 * scopes can form a hierarchy. Beside the display fields, a name, description, avatar and avatar
 * URL, it carries a scene token, a forum id and a target tag, and ends with a leafFlag byte. Every
 * field has both a getter and a setter, so the DTO can be built up and read back freely.
 */
package com.taltevo.rest.ui.forum;

public class TopicScopeDTO {

    private Long id;
    private Long parentId;
    private String name;
    private String avatar;
    private String avatarUrl;
    private String description;
    /**
     * The scope brings its own scene token and forum id rather than inheriting them from the
     * request.
     */
    private String sceneToken;
    private Long forumId;
    private String targetTag;
    /**
     * Boxed Byte, so it may be null as well as any byte value.
     */
    private Byte leafFlag;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public Long getForumId() {
        return forumId;
    }

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    public Byte getLeafFlag() {
        return leafFlag;
    }

    public void setLeafFlag(Byte leafFlag) {
        this.leafFlag = leafFlag;
    }
}

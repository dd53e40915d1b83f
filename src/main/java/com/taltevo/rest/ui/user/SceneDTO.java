/*
 * Describes one scene: its scene token, the type and content of the entity it stands for, a name
 * with an alias, and an avatar with its URL. Each of the seven strings has both a getter and a
 * setter, so the DTO can be filled and read in any order.
 */
package com.taltevo.rest.ui.user;

public class SceneDTO {

    /**
     * Same field name as the sceneToken carried by the scene-based commands, such as
     * GetBannersBySceneCommand.
     */
    private String sceneToken;
    private String entityType;
    private String entityContent;
    private String name;
    private String aliasName;
    private String avatar;
    private String avatarUrl;

    public String getSceneToken() {
        return sceneToken;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getEntityContent() {
        return entityContent;
    }

    public void setEntityContent(String entityContent) {
        this.entityContent = entityContent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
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
}

/*
 * Payload for posting a new topic in a scene: the target forum, a subject, content with its type
 * and category, an embedded app id with its JSON, and a visible region given by an id and a type
 * byte. All ten fields are write-only through setters.
 */
package com.taltevo.rest.ui.forum;

public class NewTopicBySceneCommand {

    private Long forumId;
    private String sceneToken;
    private String content;
    private Long embeddedAppId;
    private String subject;
    private String contentType;
    private Long contentCategory;
    /**
     * Embedded content travels as a JSON string, next to embeddedAppId.
     */
    private String embeddedJson;
    private Long visibleRegionId;
    private Byte visibleRegionType;

    public void setForumId(Long forumId) {
        this.forumId = forumId;
    }

    public void setSceneToken(String sceneToken) {
        this.sceneToken = sceneToken;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmbeddedAppId(Long embeddedAppId) {
        this.embeddedAppId = embeddedAppId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public void setEmbeddedJson(String embeddedJson) {
        this.embeddedJson = embeddedJson;
    }

    public void setVisibleRegionId(Long visibleRegionId) {
        this.visibleRegionId = visibleRegionId;
    }

    public void setVisibleRegionType(Byte visibleRegionType) {
        this.visibleRegionType = visibleRegionType;
    }
}

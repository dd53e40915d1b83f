/*
 * Forum post data. It holds ids for the post and its forum, a subject and content, a list of
 * AttachmentDTO entries, a child count, a private flag byte, an embedded JSON string and a share
 * URL.
 */
package com.taltevo.rest.forum;

import java.util.List;

public class PostDTO {

    /**
     * The only field with a setter as well as a getter; every other field here is read-only.
     */
    private Long childCount;
    private List<AttachmentDTO> attachments;
    private Long forumId;
    private Long id;
    private String subject;
    private String content;
    private Byte privateFlag;
    private String embeddedJson;
    private String shareUrl;

    public Long getChildCount() {
        return childCount;
    }

    public void setChildCount(Long childCount) {
        this.childCount = childCount;
    }

    public List<AttachmentDTO> getAttachments() {
        return attachments;
    }

    public Long getForumId() {
        return forumId;
    }

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public Byte getPrivateFlag() {
        return privateFlag;
    }

    public String getEmbeddedJson() {
        return embeddedJson;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}

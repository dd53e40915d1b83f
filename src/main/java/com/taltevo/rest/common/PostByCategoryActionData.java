/*
 * Describes a post listing by organizationId, forumId, entityTag and displayName, plus
 * contentCategory and actionCategory ids. Only the two categories and displayName have setters;
 * the other fields can only be read.
 */
package com.taltevo.rest.common;

public class PostByCategoryActionData {

    private Long organizationId;
    private Long contentCategory;
    private Long actionCategory;
    private String entityTag;
    private Long forumId;
    private String displayName;

    public Long getOrganizationId() {
        return organizationId;
    }

    public Long getContentCategory() {
        return contentCategory;
    }

    /**
     * Both categories are Long ids that may be null. Setting one leaves the other unchanged.
     */
    public void setContentCategory(Long contentCategory) {
        this.contentCategory = contentCategory;
    }

    public Long getActionCategory() {
        return actionCategory;
    }

    public void setActionCategory(Long actionCategory) {
        this.actionCategory = actionCategory;
    }

    public String getEntityTag() {
        return entityTag;
    }

    public Long getForumId() {
        return forumId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Because displayName is settable, a caller can replace the label while the ids keep their
     * values.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}

/*
 * Read-only task record that names its target by name, id and token, with a status byte and a
 * category string.
 */
package com.taltevo.rest.organization;

public class OrganizationTaskDTO {
    private Long id;
    private String targetName;
    private Long targetId;
    private String targetToken;
    /**
     * Status and category are stored as a raw Byte and a String, and this class converts neither
     * to or from any enum.
     */
    private Byte taskStatus;
    private String taskCategory;

    public Long getId() {
        return id;
    }

    public String getTargetName() {
        return targetName;
    }

    public Long getTargetId() {
        return targetId;
    }

    public String getTargetToken() {
        return targetToken;
    }

    public Byte getTaskStatus() {
        return taskStatus;
    }

    public String getTaskCategory() {
        return taskCategory;
    }
}

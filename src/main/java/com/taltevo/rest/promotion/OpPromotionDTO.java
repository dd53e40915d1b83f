/*
 * Mutable promotion record with a getter and setter pair for each field, covering identity and
 * namespace, scene type, description, an action given as type plus data, a valid count and a
 * status byte.
 */
package com.taltevo.rest.promotion;

public class OpPromotionDTO {

    private Long id;
    private Integer namespaceId;
    private String sceneType;
    private String description;
    /**
     * Action type and action data are free strings, and no setter validates them or links one to
     * the other.
     */
    private String actionType;
    private String actionData;
    /**
     * validCount is an Integer, so it can be null as well as zero, and no setter rejects negative
     * values.
     */
    private Integer validCount;
    /**
     * The status is a raw Byte; this class maps it to no enum.
     */
    private Byte status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getNamespaceId() {
        return namespaceId;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public Integer getValidCount() {
        return validCount;
    }

    public void setValidCount(Integer validCount) {
        this.validCount = validCount;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }
}

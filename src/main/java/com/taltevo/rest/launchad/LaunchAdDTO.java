/*
 * Launch advertisement data: id and status, a content type with content URI and URL, an action
 * type and action data string, times per day and display interval, a duration and a skip flag.
 * Every field is read-only.
 */
package com.taltevo.rest.launchad;

public class LaunchAdDTO {

    private String contentUrl;
    private Integer timesPerDay;
    private Integer displayInterval;
    private Byte status;
    private Long id;
    /**
     * LaunchAdType.fromCode maps this byte to IMAGE for 1 or VIDEO for 2, and returns null
     * otherwise.
     */
    private Byte contentType;
    private String contentUri;
    private Byte actionType;
    private String actionData;
    private Long durationTime;
    private Byte skipFlag;

    public String getContentUrl() {
        return contentUrl;
    }

    public Integer getTimesPerDay() {
        return timesPerDay;
    }

    public Integer getDisplayInterval() {
        return displayInterval;
    }

    public Byte getStatus() {
        return status;
    }

    public Long getId() {
        return id;
    }

    public Byte getContentType() {
        return contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public Byte getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public Long getDurationTime() {
        return durationTime;
    }

    public Byte getSkipFlag() {
        return skipFlag;
    }
}

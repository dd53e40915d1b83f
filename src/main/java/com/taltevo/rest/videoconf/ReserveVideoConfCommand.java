/*
 * Reservation request with id, subject, time zone, Long start and end times, description and host
 * key, all settable only. Start and end are plain Long values read with the separate time-zone
 * string; nothing here checks that end comes after start, and unset fields stay null.
 */
package com.taltevo.rest.videoconf;

public class ReserveVideoConfCommand {

    private Long id;
    private String subject;
    private String timeZone;
    private Long startTime;
    private Long endTime;
    private String description;
    private String hostKey;

    public void setId(Long id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHostKey(String hostKey) {
        this.hostKey = hostKey;
    }
}

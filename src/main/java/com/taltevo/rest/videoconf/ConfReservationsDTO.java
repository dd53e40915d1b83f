/*
 * Read-only conference reservation with a start Timestamp, id, subject, host key and an Integer
 * duration, any of which may be null.
 */
package com.taltevo.rest.videoconf;

import java.sql.Timestamp;

public class ConfReservationsDTO {

    private Timestamp startTime;
    private Long id;
    private String subject;
    private String confHostKey;
    private Integer duration;

    public Timestamp getStartTime() {
        return startTime;
    }

    public Long getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getConfHostKey() {
        return confHostKey;
    }

    public Integer getDuration() {
        return duration;
    }
}

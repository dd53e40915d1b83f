/*
 * Names by id the conference to cancel; setter only.
 */
package com.taltevo.rest.videoconf;

public class CancelVideoConfCommand {

    private Long confId;

    public void setConfId(Long confId) {
        this.confId = confId;
    }
}

/*
 * Request to start a conference on an account, with account id, password, name, Long start time
 * and Integer duration, all settable only; fields left unset stay null.
 */
package com.taltevo.rest.videoconf;

public class StartVideoConfCommand {

    private Long accountId;
    private String password;
    private String confName;
    private Long startTime;
    private Integer duration;

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}

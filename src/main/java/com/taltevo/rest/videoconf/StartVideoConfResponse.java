/*
 * Answer to a conference start with meeting number, host id and token, all strings, read only.
 */
package com.taltevo.rest.videoconf;

public class StartVideoConfResponse {

    private String meetingNo;
    private String confHostId;
    private String token;

    public String getMeetingNo() {
        return meetingNo;
    }

    public String getConfHostId() {
        return confHostId;
    }

    public String getToken() {
        return token;
    }
}

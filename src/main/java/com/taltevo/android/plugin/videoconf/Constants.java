/*
 * Shared configuration strings; VideoMeeting implements this interface and passes the domain, key
 * and secret to Zoom SDK initialization.
 */
package com.taltevo.android.plugin.videoconf;

public interface Constants {
    //config info
    String WEB_DOMAIN = "www.zoomus.cn";
    String APP_KEY = "YOUR_ZOOM_APP_KEY";
    String APP_SECRET = "YOUR_ZOOM_APP_SECRET";
    String USER_ID = "YOUR_ZOOM_USER_ID"; //账户id
    String ZOOM_TOKEN = "YOUR_ZOOM_TOKEN"; //发起会议的zoom令牌
}

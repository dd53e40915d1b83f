// Stand-in for the Zoom video SDK (us.zoom.sdk): records the meetings started or joined and
// passes the events the run (system property zoom.events="event:error,...", sent after each
// start or join) or a test (meetingEvent) gives to the registered listeners.
package us.zoom.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<MeetingServiceListener>();
    /** Each call as "start userId token meetingNo name" or "join meetingNo name". */
    public final List<String> calls = new ArrayList<String>();

    public int startMeeting(Context context, String userId, String zoomToken, int userType, String meetingNo, String displayName, MeetingOptions opts) {
        calls.add("start " + userId + " " + zoomToken + " " + meetingNo + " " + displayName);
        sendRunEvents();
        return 0;
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, MeetingOptions opts) {
        calls.add("join " + meetingNo + " " + displayName);
        sendRunEvents();
        return 0;
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public void meetingEvent(int meetingEvent, int errorCode) {
        for (MeetingServiceListener l : new ArrayList<MeetingServiceListener>(listeners)) {
            l.onMeetingEvent(meetingEvent, errorCode, 0);
        }
    }

    private void sendRunEvents() {
        String events = System.getProperty("zoom.events");
        if (events == null || events.trim().isEmpty()) {
            return;
        }
        for (String e : events.split(",")) {
            String[] p = e.trim().split(":");
            meetingEvent(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        }
    }
}

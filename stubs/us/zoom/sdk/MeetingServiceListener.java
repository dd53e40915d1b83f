// Stand-in for the Zoom video SDK (us.zoom.sdk): listener for meeting events.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}

/*
 * Checks how VideoMeeting turns ZoomSDK initialisation results and meeting events into
 * VideoStateListener callbacks. recorder appends a text form of every callback to events, so the
 * last assertion checks both which callbacks ran and their order. tearDown resets the ZoomSDK
 * singleton between tests, and Config runs under the plain Application class.
 */
package com.taltevo.android.plugin.videoconf;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoMeetingTest {
    private final List<String> events = new ArrayList<>();
    /**
     * The sync entry records type, code and stats but leaves out msg, so the expected string
     * doesn't depend on status wording.
     */
    private final VideoStateListener recorder = new VideoStateListener() {
        public void onInitial() { events.add("initial"); }
        public void onInitialDone() { events.add("initialDone"); }
        public void onCancel() { events.add("cancel"); }
        public void onError(int code, String msg) { events.add("error " + code + " " + msg); }
        public void onStatusSync(int type, int code, String msg, int stats) { events.add("sync " + type + " " + code + " " + stats); }
    };

    @After
    public void tearDown() {
        ZoomSDK.reset();
    }

    @Test
    public void zoomCodesAreMappedAndANormalEndCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoMeeting meeting = VideoMeeting.getInstance();
        meeting.setVideoStateListener(recorder);
        meeting.initialize(activity);
        // Result 2 leaves the meeting uninitialised and fires the error callback with the invalid
        // key/secret message. Result 0 fires initialDone and sets the flag.
        ZoomSDK.getInstance().initializeResult(2);
        assertFalse(meeting.isInitialized());
        ZoomSDK.getInstance().initializeResult(0);
        assertTrue(meeting.isInitialized());

        // start forwards host id, token, meeting number and display name, in that order, to the
        // meeting service.
        meeting.start(activity, "host-1", "token-1", "8812", "Ann");
        assertEquals("start host-1 token-1 8812 Ann", ZoomSDK.getInstance().getMeetingService().calls.get(0));
        // According to the expected string, these three events produce "sync 1 6 2", the
        // SDK-version error 16 and cancel, in that order.
        ZoomSDK.getInstance().getMeetingService().meetingEvent(2, 0);
        ZoomSDK.getInstance().getMeetingService().meetingEvent(3, 4);
        ZoomSDK.getInstance().getMeetingService().meetingEvent(0, 0);
        assertEquals("[error 2 非法的app key或app secret, initialDone, sync 1 6 2, error 16 ZoomSdk版本太低, cancel]", events.toString());
    }
}

// Stand-in for the Zoom video SDK (us.zoom.sdk), the host program of the meetings. The
// initialisation result comes from the run (system property zoom.init=<error code>) or a test
// (initializeResult); without one the SDK stays uninitialised and nothing is reported.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static ZoomSDK instance;
    private ZoomSDKInitializeListener initListener;
    private MeetingService meetingService;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public void initialize(Context context, String appKey, String appSecret, String webDomain, ZoomSDKInitializeListener listener) {
        initListener = listener;
        String result = System.getProperty("zoom.init");
        if (result != null) {
            initializeResult(Integer.parseInt(result.trim()));
        }
    }

    /** The host reports the outcome of the last initialize call. */
    public void initializeResult(int errorCode) {
        if (errorCode == 0 && meetingService == null) {
            meetingService = new MeetingService();
        }
        if (initListener != null) {
            initListener.onZoomSDKInitializeResult(errorCode, 0);
        }
    }

    public boolean isInitialized() {
        return meetingService != null;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    /** Forgets all state (between tests). */
    public static synchronized void reset() {
        instance = null;
    }
}

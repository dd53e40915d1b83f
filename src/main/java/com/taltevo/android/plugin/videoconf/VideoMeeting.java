/*
 * Wraps the Zoom SDK in one shared instance that starts or joins meetings and reports progress to
 * a single VideoStateListener. If the SDK is not yet initialized, start and join only begin
 * initialization and return, so the caller must call them again after onInitialDone. The SDK
 * returns its initialization result through onZoomSDKInitializeResult, which maps SDK codes to the
 * INIT_ constants and, on success, registers this object for meeting events. Those events arrive
 * in onMeetingEvent, which remaps event and error codes and then calls onError, onCancel or
 * onStatusSync. release unregisters this object from the meeting service.
 */
package com.taltevo.android.plugin.videoconf;

import android.content.Context;
import android.util.Log;

import us.zoom.sdk.MeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class VideoMeeting implements Constants, MeetingServiceListener, ZoomSDKInitializeListener {
    public static final int INIT_SUCCESS = 0; //初始化成功

    //初始化状态
    public static final int INIT_INVALID_ARGUMENTS = 1;
    public static final int INIT_ILLEGAL_APP_KEY_OR_SECRET = 2;
    public static final int INIT_NETWORK_UNAVAILABLE = 3;
    public static final int INIT_DEVICE_NOT_SUPPORTED = 4;
    public static final int INIT_UNKNOWN = 5;

    //会议连接状态
    public static final int MEETING_CONNECTING = 1;
    public static final int MEETING_CONNECTED = 2;
    public static final int MEETING_CONNECT_FAILED = 3;
    public static final int MEETING_DISCONNECTED = 0;

    /**
     * Listeners receive these translated error values, not the raw SDK numbers: SDK error 0
     * arrives as 6 and SDK error 4 arrives as 16, so callers must compare against these constants.
     */
    public static final int MEETING_ERROR_SUCCESS = 6; //无错误
    public static final int MEETING_ERROR_INCORRECT_MEETING_NUMBER = 7;
    public static final int MEETING_ERROR_TIMEOUT = 8;
    public static final int MEETING_ERROR_NETWORK_UNAVAILABLE = 9;
    public static final int MEETING_ERROR_CLIENT_INCOMPATIBLE = 16;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 17;
    public static final int MEETING_ERROR_UNKNOWN = 18;

    //回调类型

    /** 等待初始化 */
    public static final int CALLBACK_TYPE_INIT = 0;
    /** 在会议中 */
    public static final int CALLBACK_TYPE_IN_MEETING = 1;

    /** 已准备好 */
    public static final int MEETING_READY_STAGE = 3;


    private static final String TAG = "VideoMeeting";

    /**
     * Passed as the user type argument to startMeeting.
     */
    private static final int USER_TYPE = 100;

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static VideoMeeting videoMeeting = null;

    /**
     * Holds one listener, and setting a new one replaces the old one. It may be null, and every
     * callback checks for null before using it.
     */
    private VideoStateListener videoStateListener;

    private VideoMeeting() {
    }

    public static VideoMeeting getInstance() {
        if (videoMeeting == null) {
            videoMeeting = new VideoMeeting();
        }

        return videoMeeting;
    }

    /**
     * 初始化Zoom SDK
     *
     * @param context
     */
    public void initialize(Context context) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        // Passing this as the initialize listener routes the result to onZoomSDKInitializeResult.
        zoomSDK.initialize(context, APP_KEY, APP_SECRET, WEB_DOMAIN, this);
    }

    /**
     * 设置状态监听器
     *
     * @param videoStateListener
     */
    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * 开始会议,SDK未初始化时只进行初始化
     *
     * @param context
     * @param zoomUserId 为空时不开始会议
     * @param zoomToken  为空时不开始会议
     */
    public void start(Context context, String zoomUserId, String zoomToken, String meetingId, String displayName) {
        // A null id or token returns before any initialization. Empty strings pass this check.
        if (zoomUserId == null || zoomToken == null) {
            Log.i(TAG, "请输入zoomUserId或zoomToken.");
            return;
        }

        // meetingId is dereferenced without a null check, so it must be non-null. An empty id only
        // logs and returns.
        if (meetingId.length() == 0) {
            Log.i(TAG, "You need to enter a scheduled meeting number.");
            return;
        }

        // A null or empty display name becomes a single space before it reaches the SDK.
        displayName = (displayName == null || 0 == displayName.length()) ? " " : displayName;

        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // Initialization runs asynchronously, so no meeting is started on this call. The listener
        // is told through onInitial, and the caller should retry after onInitialDone.
        if (!zoomSDK.isInitialized()) {
            this.initialize(context);
            if (videoStateListener != null) {
                videoStateListener.onInitial();
            }
            return;
        }

        if (zoomSDK.isInitialized()) {
            // Registers before starting so that connection events for this meeting reach
            // onMeetingEvent.
            registerMeetingServiceListener();

            MeetingService meetingService = zoomSDK.getMeetingService();
            MeetingOptions opts = new MeetingOptions();

            // The return code is only logged. Failures are reported to the listener only through
            // later meeting events.
            int ret = meetingService.startMeeting(context, zoomUserId, zoomToken, USER_TYPE, meetingId, displayName, opts);
            Log.i(TAG, "onClickBtnStartMeeting, ret=" + ret);
        }
    }

    /**
     * 进入会议,SDK未初始化时只进行初始化
     *
     * @param context
     * @param meetingId
     * @param displayName
     */
    public void join(Context context, String meetingId, String displayName) {
        if (meetingId.length() == 0) {
            Log.i(TAG, "You need to enter a meeting number which you want to join.");
            return;
        }

        displayName = (displayName == null || 0 == displayName.length()) ? " " : displayName;
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        // Unlike start, join does not notify onInitial here. The caller learns of progress only
        // through onInitialDone or onError.
        if (!zoomSDK.isInitialized()) {
            this.initialize(context);
            return;
        }

        if (zoomSDK.isInitialized()) {
            registerMeetingServiceListener();

            MeetingService meetingService = zoomSDK.getMeetingService();
            MeetingOptions opts = new MeetingOptions();
            meetingService.joinMeeting(context, meetingId, displayName, opts);
        }
    }

    /**
     * 释放
     */
    public void release() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (zoomSDK.isInitialized()) {
            MeetingService meetingService = zoomSDK.getMeetingService();
            // Stops meeting events from reaching this object. The stored listener is kept, and
            // nothing happens if the SDK was never initialized.
            meetingService.removeListener(this);
        }
    }


    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

        Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

        String errorMsg = "初始化成功";
        int tempErrorCode = INIT_SUCCESS;

        //初始化错误状态
        if (errorCode != 0) {
            // 将SDK的错误码转换为本类的状态码,未列出的错误码视为未知错误
            switch (errorCode) {
                case 1:
                    tempErrorCode = INIT_INVALID_ARGUMENTS;
                    errorMsg = "无效参数";
                    break;
                case 2:
                    tempErrorCode = INIT_ILLEGAL_APP_KEY_OR_SECRET;
                    errorMsg = "非法的app key或app secret";
                    break;
                case 3:
                    tempErrorCode = INIT_NETWORK_UNAVAILABLE;
                    errorMsg = "网络不可用";
                    break;
                // Codes 1 to 3 keep their values, for example 2 becomes
                // INIT_ILLEGAL_APP_KEY_OR_SECRET, which is 2. Code 99 becomes 4 and code 100
                // becomes 5.
                case 99:
                    tempErrorCode = INIT_DEVICE_NOT_SUPPORTED;
                    errorMsg = "设备不支持";
                    break;
                case 100:
                    tempErrorCode = INIT_UNKNOWN;
                    errorMsg = "未知错误";
                    break;
                // An unlisted nonzero code reaches onError as INIT_UNKNOWN with the message 未知错误.
                default:
                    tempErrorCode = INIT_UNKNOWN;
                    errorMsg = "未知错误";
                    break;
            }
            if (videoStateListener != null) {
                videoStateListener.onError(tempErrorCode, errorMsg);
            }
            Log.i(TAG, "Failed to initialize Zoom SDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
        } else {//初始化成功
            Log.i(TAG, "Initialize Zoom SDK successfully.");
            // Registering as soon as initialization succeeds means meeting events are delivered
            // even before start or join runs.
            registerMeetingServiceListener();
            if (videoStateListener != null) {
                videoStateListener.onInitialDone();
            }
        }
    }

    private void registerMeetingServiceListener() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        MeetingService meetingService = zoomSDK.getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
    }

    @Override
    public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
        String errorMsg = "成功";
        // The event starts as the raw value, so an event outside 0 to 3 is passed on unchanged.
        // The MEETING_ event constants equal SDK values 0 to 3, so those keep their numbers.
        int tempEvent = meetingEvent;
        switch (meetingEvent) {
            case 0:
                tempEvent = MEETING_DISCONNECTED;
                break;
            case 1:
                tempEvent = MEETING_CONNECTING;
                break;
            case 2:
                tempEvent = MEETING_CONNECTED;
                break;
            case 3:
                tempEvent = MEETING_CONNECT_FAILED;
                break;
        }

        // 将SDK的错误码转换为本类的状态码,未列出的错误码原样传递
        int tempErrorCode = errorCode;
        switch (errorCode) {
            case 0:
                tempErrorCode = MEETING_ERROR_SUCCESS;
                break;
            case 1:
                tempErrorCode = MEETING_ERROR_INCORRECT_MEETING_NUMBER;
                break;
            case 2:
                tempErrorCode = MEETING_ERROR_TIMEOUT;
                break;
            case 3:
                tempErrorCode = MEETING_ERROR_NETWORK_UNAVAILABLE;
                break;
            case 4:
                tempErrorCode = MEETING_ERROR_CLIENT_INCOMPATIBLE;
                break;
            case 99:
                // For example, SDK error 99 becomes 17 and 100 becomes 18. Any other unlisted code
                // passes through as is.
                tempErrorCode = MEETING_ERROR_INVALID_ARGUMENTS;
                break;
            case 100:
                tempErrorCode = MEETING_ERROR_UNKNOWN;
                break;
        }

        // 连接失败且客户端不兼容
        if (meetingEvent == 3
                && errorCode == 4) {
            // This test uses the raw values: a failed connection (event 3) with SDK error 4 goes
            // to onError with 16 and skips onStatusSync.
            errorMsg = "ZoomSdk版本太低";
            Log.e(TAG, "" + errorMsg);
            if (videoStateListener != null) {
                videoStateListener.onError(tempErrorCode, errorMsg);
            }
            return;
        }

        if (videoStateListener != null) {
            // Only a disconnect with no error (raw error 0, translated to 6) counts as a cancel.
            // Every other case goes to onStatusSync with the message 成功, even on failure. For
            // example, event 3 with SDK error 2 gives onStatusSync(1, 8, "成功", 3).
            if (tempErrorCode == MEETING_ERROR_SUCCESS && tempEvent == MEETING_DISCONNECTED) {
                videoStateListener.onCancel();
            } else {
                videoStateListener.onStatusSync(CALLBACK_TYPE_IN_MEETING, tempErrorCode, errorMsg, tempEvent);
            }
        }
    }

    /**
     * Reads the state from the SDK each time, since this class stores no initialization flag.
     */
    public boolean isInitialized() {
        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        return zoomSDK.isInitialized();
    }
}

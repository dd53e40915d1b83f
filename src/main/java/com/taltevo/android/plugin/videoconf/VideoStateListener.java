package com.taltevo.android.plugin.videoconf;

/**
 * Receives VideoMeeting callbacks. Codes are mapped to VideoMeeting constants, while unmapped
 * meeting codes arrive unchanged.
 */
public interface VideoStateListener {
    /**
     * 开始初始化
     */
    void onInitial();

    /**
     * 初始化完成
     */
    void onInitialDone();

    /**
     * 取消
     */
    void onCancel();

    /**
     * 错误
     *
     * @param errorStatus
     * @param msg
     */
    void onError(int errorStatus, String msg);

    /**
     * 状态同步
     *
     * @param callbackEvent 回调类型
     * @param errorEvent    错误码
     * @param msg
     * @param msgStats      会议连接状态
     */
    void onStatusSync(int callbackEvent, int errorEvent, String msg, int msgStats);
}

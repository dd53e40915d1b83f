/*
 * Starts a hosted video meeting for the account id passed in the intent, using the password typed
 * by the user. A start request to the server returns the meeting number, host id and token. These
 * are passed to the shared VideoMeeting instance, with this activity registered as its state
 * listener. The arguments are kept in startArgs so that onInitialDone can call start again once
 * the SDK reports initialisation. A cancel from the SDK sends a cancel request for the same id to
 * the server.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.StartVideoConfRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfResponse;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;

public class VmHeldmeetingActivity extends BaseFragmentActivity implements VideoStateListener {
    private final String TAG = VmJoinmeetingActivity.class.getName();

    private EditText inputPwd;
    /**
     * Read from the intent extra; it is 0 when the extra is missing, and cancelMeeting skips 0.
     */
    private Long meetingId;
    /** zoomUserId, zoomToken and meetingNo of the last start, to start again once the SDK is ready. */
    private String[] startArgs;

    public static void actionActivity(Context context, Long meetingId) {
        Intent intent = new Intent(context, VmHeldmeetingActivity.class);
        intent.putExtra("meetingId", meetingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Res.layout(this, "activity_vm_heldmeeting"));
        meetingId = getIntent().getLongExtra("meetingId", 0l);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so the shared VideoMeeting instance no longer calls back into this
        // destroyed activity.
        VideoMeeting.getInstance().setVideoStateListener(null);
        super.onDestroy();
    }

    private void initView() {
        inputPwd = (EditText) findViewById(Res.id(this, "input_pwd"));
        findViewById(Res.id(this, "btn_join_meeting")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress is shown on the click and again when the request enters RUNNING; QUIT
                // or DONE hides it.
                showProgress();
                startMeeting();
            }
        });
    }

    private void startMeeting() {
        StartVideoConfCommand cmd = new StartVideoConfCommand();
        cmd.setAccountId(meetingId);
        // The password is trimmed before sending, so surrounding spaces typed by the user are
        // ignored.
        cmd.setPassword(inputPwd.getText().toString().trim());
        StartVideoConfRequest request = new StartVideoConfRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Returns true whenever both request and response exist, even when the reply
                // carries no meeting info and nothing is started.
                if (request != null && response != null) {
                    StartVideoConfRestResponse restResponse = (StartVideoConfRestResponse) response;
                    StartVideoConfResponse meetingInfo = restResponse.getResponse();
                    if (meetingInfo != null) {
                        String meetingNo = meetingInfo.getMeetingNo();
                        String zoomUserId = meetingInfo.getConfHostId();
                        String zoomToken = meetingInfo.getToken();
                        // An empty meeting number ends with a toast; no listener is registered and
                        // nothing is stored for a retry.
                        if (Utils.isNullString(meetingNo)) {
                            ToastManager.showToastShort(VmHeldmeetingActivity.this, "未能获取到会议ID");
                        } else {
                            // The listener is set and the arguments saved before start is called,
                            // so an initialisation callback arising from this start finds both in
                            // place.
                            VideoMeeting.getInstance().setVideoStateListener(VmHeldmeetingActivity.this);
                            startArgs = new String[]{zoomUserId, zoomToken, meetingNo};
                            VideoMeeting.getInstance().start(VmHeldmeetingActivity.this, zoomUserId, zoomToken, meetingNo, UserCacheSupport.get(VmHeldmeetingActivity.this).getNickName());
                        }
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        showProgress();
                        break;
                    case QUIT:
                    case DONE:
                        hideProgress();
                        break;
                }
            }
        });
        executeRequest(request.call());
    }

    private void cancelMeeting(long meetingId) {
        // An id of 0 sends nothing; the cancel request has no callback, so its result is not
        // observed.
        if (0 != meetingId) {
            CancelVideoConfCommand cmd = new CancelVideoConfCommand();
            cmd.setConfId(meetingId);
            CancelVideoConfRequest request = new CancelVideoConfRequest(this, cmd);
            executeRequest(request.call());
        }
    }

    @Override
    public void onInitial() {

    }

    @Override
    public void onInitialDone() {
        hideProgress();
        // start only initialised the SDK, so it is called again now
        if (startArgs != null) {
            VideoMeeting.getInstance().start(this, startArgs[0], startArgs[1], startArgs[2], UserCacheSupport.get(this).getNickName());
        }
    }

    @Override
    public void onStatusSync(int callbackType, int errorCode, String errorMsg, int meetingEvent) {

    }

    @Override
    public void onCancel() {
        // The SDK's cancel hides progress and cancels the conference on the server for the id this
        // activity was opened with.
        hideProgress();
        cancelMeeting(meetingId);
    }

    @Override
    public void onError(int errCode, String errorMsg) {
        hideProgress();
        ToastManager.toast(this, errorMsg);
    }
}

/*
 * Joins a video meeting by the number typed in, using the shared VideoMeeting instance with this
 * activity as its state listener. An empty number gives a toast and nothing else. When the SDK
 * reports that initialisation is done, join runs again with the current input, and the listener is
 * cleared when the screen is destroyed.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.Res;

/**
 * Joins a meeting by its number, the join twin of VmHeldmeetingActivity. Joining needs no account.
 */
public class VmJoinmeetingActivity extends BaseFragmentActivity implements VideoStateListener {

    private EditText inputMeetingNo;

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, VmJoinmeetingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_vm_joinmeeting"));
        inputMeetingNo = (EditText) findViewById(Res.id(this, "input_meetingno"));
        findViewById(Res.id(this, "btn_join_meeting")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
    }

    private void join() {
        // Trimming means a number of only spaces counts as empty.
        String meetingNo = inputMeetingNo.getText().toString().trim();
        if (meetingNo.length() == 0) {
            ToastManager.showToastShort(this, Res.string(this, "meeting_join_no_empty"));
            return;
        }
        // The listener is set before join so onInitialDone and onError reach this screen.
        VideoMeeting.getInstance().setVideoStateListener(this);
        VideoMeeting.getInstance().join(this, meetingNo, LocalPreferences.getAccount(this));
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener stops the shared VideoMeeting from calling back into a finished
        // activity.
        VideoMeeting.getInstance().setVideoStateListener(null);
        super.onDestroy();
    }

    @Override
    public void onInitial() {
    }

    @Override
    public void onInitialDone() {
        // join only initialised the SDK, so it is called again now
        join();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(int errorStatus, String msg) {
        // The SDK's message text is shown to the user as it is.
        ToastManager.toast(this, msg);
    }

    @Override
    public void onStatusSync(int callbackEvent, int errorEvent, String msg, int msgStats) {
    }
}

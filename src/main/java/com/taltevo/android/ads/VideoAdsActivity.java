/*
 * Plays a video ad in a VideoView built in code and reports back to the caller. It returns
 * RESULT_OK when playback completes or when a tap's action is forwarded, and RESULT_CANCELED on
 * back. The url, action and actionData extras drive it, and adsJump is the one exit.
 */
package com.taltevo.android.ads;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.rest.launchpad.ActionType;

/**
 * Plays the launch video ad (extras as PosterAdsActivity): RESULT_OK when it ends or a tap
 * forwards its action, RESULT_CANCELED on back.
 */
@Router(
        value = {"internal/ads/video", "internal/ads/video/default"},
        byteParams = {"action"},
        intParams = {"timeout"},
        booleanParams = {"supportSkip"})
public class VideoAdsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is absent, ActionType.NONE's code is used instead.
        final byte action = getIntent().getByteExtra("action", ActionType.NONE.getCode());
        final String actionData = getIntent().getStringExtra("actionData");
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                adsJump(RESULT_OK);
            }
        });
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does something only for a non-zero action code. It ends the ad only when
                // forward reports the action handled; otherwise playback just continues.
                if (action != 0 && DispatchingController.forward(VideoAdsActivity.this, action, "", actionData)) {
                    adsJump(RESULT_OK);
                }
            }
        });
        // The video path comes from the "url" extra.
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // Back skips super and leaves through adsJump, so the caller sees RESULT_CANCELED instead
        // of an unset result.
        adsJump(RESULT_CANCELED);
    }

    private void adsJump(int result) {
        setResult(result);
        finish();
    }
}

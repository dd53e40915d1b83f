/*
 * Shows a full-screen poster ad opened through the routes that Ads.get builds. onCreate reads the
 * intent extras, wires the views and then decodes the local image path in "url" and starts a
 * once-per-second countdown. The screen finishes with RESULT_OK on timeout, skip or a successful
 * action forward, and with RESULT_CANCELED on back. mTimerRunnable reposts itself until the
 * deadline, and onDestroy removes it and recycles the bitmap.
 */
package com.taltevo.android.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.launchpad.ActionType;

@Router(
        value = {"internal/ads/poster", "internal/ads/poster/default"},
        byteParams = {"action"},
        intParams = {"timeout"},
        booleanParams = {"supportSkip"})
public class PosterAdsActivity extends BaseFragmentActivity {

    private String mUrl;
    private String mUri;
    private byte mAction = ActionType.NONE.getCode();
    private int mTimeout = 0;
    private boolean mSupportSkip = true;
    private long mTimerStartTime = 0;
    private Bitmap mBitmap = null;
    private ImageView mImgPoster;
    private String mActionData;
    private TextView mTvTimer;
    // Handler on the main thread, so timer() can update the text view directly.
    private Handler mTimerHander = new Handler();
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            timer();
        }
    };

    private MildClickListener mOnClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
                case R.id.img_poster:
                    // Action code 0 forwards nothing; the ad then stays until timeout or skip.
                    if (mAction != 0) {
                        // 返回跳转标志位
                        if (DispatchingController.forward(PosterAdsActivity.this, mAction, "", mActionData)) {
                            adsJump(true);
                        }
                    }
                    break;
            }
        }
    };

    private View.OnClickListener mOnOneTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_timer:
                    if (mSupportSkip) {
                        adsJump(true);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_ads);
        // Must run before initViews and display, which read mSupportSkip, mUrl and mTimeout.
        parseArgments();
        initViews();
        display();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending tick from running after the activity is gone.
        mTimerHander.removeCallbacks(mTimerRunnable);
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is treated as a cancel instead of just closing the screen, so the caller can tell
        // it apart from a completed ad.
        adsJump(false);
    }

    private void parseArgments() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mUri = intent.getStringExtra("uri");
        mActionData = intent.getStringExtra("actionData");
        mAction = intent.getByteExtra("action", ActionType.NONE.getCode());
        mTimeout = intent.getIntExtra("timeout", 0);
        // The default here is false, so the skip button stays hidden unless the route passes true.
        mSupportSkip = intent.getBooleanExtra("supportSkip", false);
    }

    private void initViews() {
        mImgPoster = (ImageView) findViewById(R.id.img_poster);
        mTvTimer = (TextView) findViewById(R.id.tv_timer);
        mImgPoster.setOnClickListener(mOnClickListener);
        mTvTimer.setOnClickListener(mOnOneTimeClickListener);
        // 隐藏标题栏
        ActionBar supportActionBar = getActionBar();
        if (null != supportActionBar) {
            supportActionBar.hide();
        }

        if (mSupportSkip) {
            mTvTimer.setVisibility(View.VISIBLE);
        }

        // 隐藏状态栏和导航栏
        mImgPoster.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void display() {
        // decodeFile returns null for a missing or unreadable file, which leaves the poster blank
        // while the countdown still runs.
        mBitmap = BitmapFactory.decodeFile(mUrl);
        mImgPoster.setImageBitmap(mBitmap);
        startTimer();
    }

    private void startTimer() {
        mTimerStartTime = System.currentTimeMillis();
        timer();
    }

    private void timer() {
        if (!isFinishing()) {
            // Example: timeout 5 and 1.2 s elapsed give gap 3,800 ms, shown as "3 秒跳过". A timeout
            // of 0 makes gap non-positive at once, so the ad closes immediately.
            long gap = mTimerStartTime + mTimeout * 1000 - System.currentTimeMillis();
            if (0 < gap) {
                // Reposts one second later until the deadline; the isFinishing check stops the
                // loop after the activity finishes.
                mTimerHander.postDelayed(mTimerRunnable, 1000);
                mTvTimer.setText(String.valueOf(gap / 1000) + " 秒跳过");
            } else {
                // 返回跳转标志位
                adsJump(true);
            }
        }
    }

    /**
     * 返回跳转标志位
     * @param isFinished
     */
    private void adsJump(boolean isFinished) {
        if (isFinished) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

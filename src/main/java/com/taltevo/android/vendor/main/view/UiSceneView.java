/*
 * Shows a loading, empty or failed placeholder inflated from the fragment_loading layout next to a
 * caller-supplied content view, and switches which of the two is visible. Callers add getView() to
 * their layout and drive it through updateUIStatus. LOADING, LOADING_SUCCESS and INVALID apply at
 * once, while LOADING_FAILED and EMPTY are posted on a Handler and shown after
 * emptyOrFailedShowDelayMillis. Tapping the retry text in LOADING_FAILED returns to LOADING and
 * calls the registered OnUiSceneRetryListener.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;

/**
 * Ui界面状态切换
 *
 */

public class UiSceneView implements View.OnClickListener {

    private Context mContext;
    private View mView;
    /**
     * May be null; every branch checks it before hiding or showing it, so the placeholder then
     * works on its own.
     */
    private View mContentView;

    private ProgressBar mLoadingProgress;
    private TextView mTvRetry;
    private OnUiSceneRetryListener onRetryListener;

    /**
     * Set as soon as updateUIStatus is called, before any delayed layout runs, and read by onClick
     * to decide whether a tap retries.
     */
    private UiScene mUiScene = UiScene.LOADING;
    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * delayed layouts run on that thread.
     */
    private Handler mHandler;

    private String emptyMsg;
    private String failedMsg;
    /**
     * Read when a runnable is posted, so a new value only affects later LOADING_FAILED or EMPTY
     * calls.
     */
    private int emptyOrFailedShowDelayMillis = 100;

    public UiSceneView(Context context, View contentView) {
        mContext = context;
        mContentView = contentView;
        // Inflated with a null root, so mView has no layout params until it is added to a parent
        // or setViewHeight sets them.
        mView = LayoutInflater.from(context).inflate(Res.layout(mContext, "fragment_loading"), null);
        mLoadingProgress = mView.findViewById(Res.id(mContext, "progress_loading"));
        mTvRetry = mView.findViewById(Res.id(mContext, "tv_retry"));
        mTvRetry.setOnClickListener(this);
        mHandler = new Handler();
        // Starting in LOADING hides the content view from construction onward.
        updateUIStatus(UiScene.LOADING);
    }

    public View getView() {
        return mView;
    }

    /**
     * UI状态切换
     *
     * @param uiScene
     */
    public void updateUIStatus(UiScene uiScene) {
        this.mUiScene = uiScene;
        // A FAILED or EMPTY state still waiting for its delay must not overwrite this one.
        mHandler.removeCallbacksAndMessages(null);
        switch (mUiScene) {
            case LOADING:
                mTvRetry.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.VISIBLE);
                mView.setVisibility(View.VISIBLE);
                if (mContentView != null) {
                    mContentView.setVisibility(View.GONE);
                }
                break;
            case LOADING_FAILED:
                // The failed layout is applied after the set delay (100 ms by default), but mUiScene changes at once, so
                // onClick already sees LOADING_FAILED during that delay.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvRetry.setVisibility(View.VISIBLE);
                        mLoadingProgress.setVisibility(View.GONE);
                        mView.setVisibility(View.VISIBLE);
                        if (mContentView != null) {
                            mContentView.setVisibility(View.GONE);
                        }
                        // failedMsg is read when the runnable runs, not when it is posted. If
                        // Utils.isNullString reports it missing, the load_data_error string
                        // resource is used.
                        mTvRetry.setText(Utils.isNullString(failedMsg) ? mContext.getString(Res.string(mContext, "load_data_error")) : failedMsg);
                    }
                }, emptyOrFailedShowDelayMillis);
                break;
            case LOADING_SUCCESS:
                mTvRetry.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                mView.setVisibility(View.GONE);
                if (mContentView != null) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                break;

            // The placeholder stays visible with both the spinner and the retry text hidden, so it
            // covers the content with an empty area.
            case INVALID:
                mTvRetry.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                mView.setVisibility(View.VISIBLE);
                if (mContentView != null) {
                    mContentView.setVisibility(View.GONE);
                }
                break;
            case EMPTY:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvRetry.setVisibility(View.VISIBLE);
                        mLoadingProgress.setVisibility(View.GONE);
                        mView.setVisibility(View.VISIBLE);
                        if (mContentView != null) {
                            mContentView.setVisibility(View.GONE);
                        }
                        // As in the failed case, a message set during the delay is still picked
                        // up. Without one, the load_data_empty_default string is shown.
                        mTvRetry.setText(Utils.isNullString(emptyMsg)?mContext.getString(Res.string(mContext, "load_data_empty_default")):emptyMsg);
                    }
                }, emptyOrFailedShowDelayMillis);
                break;
        }
    }

    /**
     * Only the spinner is hidden; mUiScene, the placeholder and the content view keep their
     * visibility.
     */
    public void cancel() {
        mLoadingProgress.setVisibility(View.GONE);
    }

    public enum UiScene {
        /*
         * 正在加载
         */
        LOADING,
        /*
         * 加载失败
         */
        LOADING_FAILED,

        /*
         * 数据无效
         */
        INVALID,

        /*
         * 加载成功
         */
        LOADING_SUCCESS,
        /*
         数据为空时调用*/
        EMPTY
    }

    public interface OnUiSceneRetryListener {
        void onUiSceneRetry();
    }


    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click and compared with the clicked view's id.
        int tvRetry = Res.id(mContext,"tv_retry");
        if (v.getId() == tvRetry) {
            // Only LOADING_FAILED acts on a tap. In EMPTY the retry text is shown but the tap is
            // ignored.
            switch (this.mUiScene) {
                case LOADING:
                    break;
                case LOADING_FAILED:
                    // Switching to LOADING first shows the spinner and clears any delayed layout
                    // before the listener starts a new attempt.
                    updateUIStatus(UiScene.LOADING);
                    retry();
                    break;
            }
        }
    }


    /**
     * 提供一个重试监听器
     *
     * @param onRetryListener
     */
    public void setOnRetryListener(OnUiSceneRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    private void retry() {
        if (this.onRetryListener != null) {
            this.onRetryListener.onUiSceneRetry();
        }
    }

    /**
     * 设置网络请求结果为空时提示
     * @param str
     */
    public void setEmptyMsg(String str){
        this.emptyMsg = str;
    }
    /**
     * 设置网络请求结果为空时提示
     * @param resourseId - String 资源id
     */
    public void setEmptyMsg(int resourseId){
        // With no context the call does nothing and the earlier message stays.
        if(mContext!=null)
            setEmptyMsg(mContext.getString(resourseId));
    }

    public void setFailedMsg(int resId) {
        failedMsg = mContext.getString(resId);
    }

    public void setEmptyOrFailedShowDelayMillis(int millis) {
        emptyOrFailedShowDelayMillis = millis;
    }

    /**
     * 用于为空数据既"加载空"动态设置背景图片高度
     * @param height
     */
    public void setViewHeight(int height){
        // Builds full-width FrameLayout params with the given pixel height. For example, 300 gives
        // MATCH_PARENT by 300 px and replaces any earlier params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mView.setLayoutParams(params);
    }

    /**
     * Touches only mView; the content view and mUiScene are left unchanged, and hide works the
     * same way.
     */
    public void show(){
        if(mView!=null){
            mView.setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        if(mView!=null){
            mView.setVisibility(View.GONE);
        }
    }
}

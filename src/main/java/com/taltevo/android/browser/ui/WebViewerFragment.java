/*
 * Hosts a MyWebView built in code inside the "layout_container" view, and binds it to a WebPage
 * taken from Controller. The page is loaded with the hosting WebViewActivity's URL wrapped in
 * JSON. An ActivityProxy lets the page reach the activity: it can start activities for a result,
 * set the title or title bar, show a waiting dialog, refresh the menu and submit background jobs.
 * Submitted jobs are tracked weakly. onResume sets the 0x40000000 flag on still-pending jobs,
 * onPause clears it, and onDetach cancels them. onDestroy dismisses the dialog, detaches the web
 * view and hands the page back to Controller.
 */
package com.taltevo.android.browser.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.support.json.JSONObject;

import java.util.WeakHashMap;

public class WebViewerFragment extends BaseFragment {

    public static final String TAG = WebViewerFragment.class.getSimpleName();

    /**
     * Holder for the single outstanding REQUEST_JS call; a new startActivityForResult overwrites
     * it, and a delivered result clears it.
     */
    private RequestProxy.RequestResult requestResult;
    /**
     * Created lazily by showWaitingDialog and reused; dismissed and dropped in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * The menu most recently passed by the page through invalidateOptionsMenu.
     */
    private MenuFeature menuFeature;
    /**
     * Fetched from TaltevoApp on the first proxyJob call.
     */
    private ThreadPool threadPool;
    /**
     * Used as a set of submitted futures; weak keys let futures nothing else references drop out
     * without explicit removal.
     */
    private WeakHashMap<Future, Void> subThread = new WeakHashMap<Future, Void>();
    /**
     * True between onResume and onPause; proxyJob uses it to set or clear the priority bit on new
     * jobs.
     */
    private boolean isActive;
    private WebPage webPage;

    private MyWebView mWebView;
    private String mUrl;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_web_viewer"), container, false);

        // The web view is created here and added to fill the container, rather than being declared
        // in the layout.
        mWebView = new MyWebView(getActivity());
        LinearLayout layoutContainer = (LinearLayout) view.findViewById(Res.id(getActivity(), "layout_container"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutContainer.addView(mWebView, params);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URL is read only from a WebViewActivity host; under any other host mUrl stays null.
        if(getActivity() instanceof WebViewActivity){
            mUrl = ((WebViewActivity) getActivity()).getUrl();
        }
        //create and init
        webPage = Controller.get(getActivity()).createPage();
        webPage.init(getActivity(), mWebView);
        // activityProxy is a field initialised at construction, so it is already set here.
        mWebView.setActivityProxy(activityProxy);

        //url
        JSONObject json = new JSONObject();
        json.put("url", mUrl);
        mWebView.loadPage(0, json.toString());
    }

    @Override
    public void onResume() {
        isActive = true;
        webPage.onResume();
        // Pending jobs of a page that becomes active get the same 0x40000000 bit that proxyJob
        // adds while isActive is true; finished or cancelled ones are skipped.
        for (Future subThread : subThread.keySet()) {
            if (subThread.isCancelled() || subThread.isDone()) {
                continue;
            }
            subThread.addFlag(0x40000000);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        isActive = false;
        for (Future subThread : subThread.keySet()) {
            if (subThread.isCancelled() || subThread.isDone()) {
                continue;
            }
            // Clears that bit again on pending jobs, matching proxyJob's behaviour for an inactive
            // page.
            subThread.removeFlag(0x40000000);
        }
        webPage.onPause();
        super.onPause();
    }

    @Override
    public void onDetach() {
        for (Future subThread : subThread.keySet()) {
            if (subThread.isCancelled() || subThread.isDone()) {
                continue;
            }
            // Every still-pending job is cancelled before the fragment leaves its activity.
            subThread.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        ViewParent viewParent = mWebView.getParent();
        // Clearing the parent container detaches mWebView before the page is recycled.
        if(viewParent != null && viewParent instanceof ViewGroup){
            ((ViewGroup) viewParent).removeAllViews();
        }
        // getActivity is still non-null here because onDestroy runs before onDetach.
        Controller.get(getActivity()).recycle(webPage);

        webPage = null;
        mWebView = null;

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_JS results go to the page, and each pending holder receives one result
        // before being cleared.
        if (WebViewActivity.REQUEST_JS == requestCode) {
            if (requestResult != null) {
                requestResult.setResultData(resultCode, data);
                requestResult = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean canGoBack(){
        // Has a side effect: when history exists it navigates back one page, and true means the
        // back press was used up.
        if(mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public boolean onBackPressedInterceptSupport(){
        // When the page has opted into intercepting back, a local broadcast is sent and the press
        // counts as handled; the page decides what happens next.
        if (mWebView != null && mWebView.isValid() && mWebView.isOnBackPressedInterceptSupport()) {
            Intent intent = new Intent("com.taltevo.android.shenye.localaction.webview_back_pressed");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    private final ActivityProxy activityProxy = new ActivityProxy() {

        @Override
        public Activity getActivity() {
            // Returns null unless the host is a WebViewActivity; the other proxy methods call this
            // same getActivity.
            return (WebViewerFragment.this.getActivity() instanceof WebViewActivity) ? WebViewerFragment.this.getActivity() : null;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult result) {
            // Stored even when null, which discards any earlier pending holder.
            WebViewerFragment.this.requestResult = result;
            if (result != null) {
                try {
                    getActivity().startActivityForResult(result.getIntent(), WebViewActivity.REQUEST_JS);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getActivity(), "没有对应的应用，请求未能处理!", Toast.LENGTH_SHORT).show();

                    WebViewerFragment.this.requestResult.setResultData(Activity.RESULT_CANCELED, null);
                    WebViewerFragment.this.requestResult = null;
                }
            }
        }

        @Override
        public void startActivity(Intent intent) {
            getActivity().startActivity(intent);
        }

        @Override
        public void setDataForResult(int resultCode, Intent data) {
            getActivity().setResult(resultCode, data);
        }

        @Override
        public void finish() {
            getActivity().finish();
        }

        @Override
        public void setTitle(final String title) {
            // The action bar may only be changed on the main thread, so calls from other threads
            // are posted with runOnUiThread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                getActivity().getActionBar().setTitle(title);
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getActionBar().setTitle(title);
                    }
                });
            }

        }

        @Override
        public void showTitleBar(final boolean show) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (show) {
                    getActivity().getActionBar().show();
                } else {
                    getActivity().getActionBar().hide();
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (show) {
                            getActivity().getActionBar().show();
                        } else {
                            getActivity().getActionBar().hide();
                        }
                    }
                });
            }

        }

        @Override
        public void showWaitingDialog(String msg) {
            // One dialog is reused across calls, and it is made non-cancellable each time before
            // its message is replaced.
            if(progressDialog == null){
                progressDialog = new ProgressDialog(getActivity());
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }

        @Override
        public void dismissWaitingDialog() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menu) {
            menuFeature = menu;
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener,
                                      boolean mainThread, int priorityFlag) {
            if (threadPool == null) {
                threadPool = TaltevoApp.getThreadPool();
            }
            // jobs of an active page get the active priority bit
            if (isActive) {
                priorityFlag = priorityFlag | 0x40000000;
            } else {
                priorityFlag = priorityFlag & ~0x40000000;
            }
            Future<T> worker = threadPool.submit(job, listener, mainThread, priorityFlag);
            // A job submitted while finishing is still returned but left untracked, so later
            // lifecycle calls neither reflag nor cancel it.
            if (!WebViewerFragment.this.isFinishing()) {
                subThread.put(worker, null);
            } else {
                Log.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return worker;
        }

        @Override
        public void onBackPressed() {
            // A back request from the page steps web history, or closes the activity when no
            // history remains.
            if(!WebViewerFragment.this.canGoBack()){
                getActivity().finish();
            }
        }
    };
}

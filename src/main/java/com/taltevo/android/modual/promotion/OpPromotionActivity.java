/*
 * Shows operation promotions for the current scene token as swipeable pages, each a web view, and
 * closes itself when none may be shown. onCreate inflates the layout, shows whatever
 * OpPromotionCache holds, then requests the list from the network; onRestComplete writes that list
 * back to the cache and rebuilds the pages through refreshPromotion. OpPromotionCache keeps a pop
 * count per promotion, and a promotion is shown only while its count is below its valid count;
 * mPopped makes each promotion count once per screen. Every page's MyWebView gets activityProxy,
 * through which web content starts activities, shows dialogs, changes the title bar and runs pool
 * jobs.
 */
package com.taltevo.android.modual.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.OpPromotionCache;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.rest.promotion.GetUserOpPromotionsBySceneCommand;
import com.taltevo.android.rest.promotion.GetUserOpPromotionsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.viewpagerindicator.CyclicCirclePageIndicator;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.promotion.OpPromotionDTO;
import com.taltevo.rest.ui.user.UserGetUserOpPromotionsBySceneRestResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Also serves as the pager indicator's scroll listener and as the REST callback for its own
 * promotion request.
 */
public class OpPromotionActivity extends BaseFragmentActivity  implements CyclicCirclePageIndicator.OnPageScrollStateChanged, RestCallback {
    private static final String TAG = OpPromotionActivity.class.getSimpleName();

    /**
     * Message code that MainHandler answers by moving the pager one page on.
     */
    private static final int MSG_CODE_AUTO_SCROLL = 0x0A;

    private String mUrl;


    private View mView;
    private ViewPager mPager;
    private CyclicCirclePageIndicator mIndicator;

    /**
     * True while the indicator reports the pager as moving; written by onScrollStateChanged.
     */
    private boolean isPageMoved;
    /**
     * Created by a field initializer, so it uses the looper of the thread that constructs the
     * activity.
     */
    private Handler mHandler = new MainHandler();

    private PromotionAdapter mPromotionAdapter;

    private static final int REQUEST_JS = 1;//其他js请求
    /**
     * The one JS request waiting for an activity result; each startActivityForResult call through
     * the proxy replaces it, and onActivityResult or a failed launch clears it.
     */
    private RequestProxy.RequestResult RequestResult;

    private ProgressDialog progressDialog;
    private boolean isActive;

    private MenuFeature menuFeature;


    private ThreadPool threadPool;
    /**
     * Futures from proxyJob, held as weak keys so this map does not by itself keep them reachable.
     */
    private WeakHashMap<Future, Void> subThread = new WeakHashMap<>();//子线程

    /**
     * The web view of the most recently instantiated page; back handling acts only on it, and
     * since the pager builds pages next to the visible one it need not be the page on screen.
     */
    private MyWebView mWebView;
    private WebPage webPage;

    /** Promotions already counted as popped by this screen. */
    private final Set<Long> mPopped = new HashSet<>();


    /**
     * Starts this screen from any context with no extras; the scene token is read later from
     * SceneHelper.
     */
    public static void action(Context context) {
        Intent intent = new Intent(context, OpPromotionActivity.class);
        context.startActivity(intent);
    }

    /**
     * Cache first, network second: cached pages appear at once, and the network reply later
     * rebuilds them or closes the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView =  LayoutInflater.from(this).inflate(Res.layout(this, "layout_op_promotion"), null);
        setContentView(mView);
        initViews();
        loadFromCache();
        loadItems();
    }


    /**
     * Leaves the indicator empty and the pager without an adapter until refreshPromotion has items
     * to show.
     */
    private void initViews() {
        mPager = (ViewPager) findViewById(Res.id(this, "pager"));
        mIndicator = (CyclicCirclePageIndicator) findViewById(Res.id(this, "indicator"));
        mIndicator.setScrollStateChangedListener(this);

        mIndicator.setCount(0);
        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setPageColor(Color.DKGRAY);
        mIndicator.setRadius(10);
        mPager.setAdapter(null);

    }

    private void loadFromCache() {
        // 数据来自缓存
        List<OpPromotionDTO> list = OpPromotionCache.getAll(this, SceneHelper.getToken());

        ELog.d(TAG, "--loadFromCache()-- List<OpPromotionDTO> = " + list);

        // An empty cache waits for the network result; the screen closes when that has nothing
        // to show either.
        if (list != null && list.size() > 0) {
            refreshPromotion(list);
        }
    }

    /**
     * Requests promotions for the current scene token; because this activity is the callback, the
     * reply arrives in onRestComplete.
     */
    private void loadItems() {
        ELog.d(TAG, "--loadItems()--");
        GetUserOpPromotionsBySceneCommand cmd = new GetUserOpPromotionsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        GetUserOpPromotionsBySceneRequest request = new GetUserOpPromotionsBySceneRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void autoRefreshPromotion(boolean autoRefresh) {
        ELog.d(TAG, "--autoRefreshPromotion()--");

        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
        }

        if (autoRefresh && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 3000);
        }
    }

    /**
     * Rebuilds the pages from list, keeping promotions whose pop count is below their valid count
     * and counting each shown one in the cache once per screen. Example with valid count 3 and
     * cached count 2: from the cache it is shown, added to mPopped and stored as 3; when the
     * network copy arrives the cache reads 3, minus one for mPopped gives 2, so it stays shown and
     * is not counted again.
     */
    private void refreshPromotion(List<OpPromotionDTO> list) {
        ELog.d(TAG, "--refreshPromotion()--");

        List<OpItem> opItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OpPromotionDTO opPromotionDTO = list.get(i);

            int popCount = OpPromotionCache.getPopCount(this, SceneHelper.getToken(), opPromotionDTO.getId());
            if (mPopped.contains(opPromotionDTO.getId())) {
                // Already counted by this screen; judge it by the count it had before.
                popCount--;
            }
            OpItem opItem = new OpItem(opPromotionDTO.getId(), opPromotionDTO.getActionData(), opPromotionDTO.getValidCount(), popCount);


            // 是否在有效期内，如果没有过期的话继续走下面解析逻辑
            long currentTime = System.currentTimeMillis();
            long expiredTime = currentTime + 1000;

            if (expiredTime < currentTime) {
                OpPromotionCache.deleteById(this, SceneHelper.getToken(), opPromotionDTO.getId());
            }

            // 检查数量,未超过validCount则显示
            if (popCount < opPromotionDTO.getValidCount() && expiredTime >= currentTime) {
                opItems.add(opItem);
                // Shown now, so counted once per screen, whether it came from the cache or the
                // network.
                if (mPopped.add(opPromotionDTO.getId())) {
                    // Stores the count from before this screen plus this one showing.
                    OpPromotionCache.update(this, SceneHelper.getToken(), popCount + 1, opPromotionDTO);
                }
            }
        }

        // With nothing to show, auto-scroll messages are dropped, the indicator and pager are
        // emptied and the adapter is set to null, which onRestComplete reads to close the screen.
        if (opItems.size() == 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_CODE_AUTO_SCROLL);
            }

            if (mView != null) {
                mIndicator.setCount(0);
                if (mPager != null) {
                    mPager.setAdapter(null);
                }
                mPromotionAdapter = null;
            }

        } else {
            // A fresh adapter on each call; the indicator gets the new count and is rebound to the
            // pager at page 0.
            mPromotionAdapter = new PromotionAdapter(opItems);

            if (mPager != null) {
                mPager.setAdapter(mPromotionAdapter);
            }

            if (mIndicator != null) {
                mIndicator.setCount(opItems.size());
                mIndicator.setViewPager(mPager, 0);
            }

            if (mView != null) {
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Bridge handed to each page's MyWebView so that web content acts through this activity.
     */
    private final ActivityProxy activityProxy = new ActivityProxy() {

        @Override
        public Activity getActivity() {
            return OpPromotionActivity.this;
        }

        @Override
        public Context getContext() {
            return OpPromotionActivity.this;
        }

        // Keeps result until onActivityResult reports back under REQUEST_JS. When no activity can
        // handle the intent, a toast is shown and the request is answered at once with
        // RESULT_CANCELED, then cleared so no later result reaches it.
        @Override
        public void startActivityForResult(RequestProxy.RequestResult result) {
            RequestResult = result;
            if (result != null) {
                try {
                    OpPromotionActivity.this.startActivityForResult(result.getIntent(), REQUEST_JS);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(OpPromotionActivity.this, "没有对应的应用，请求未能处理!", Toast.LENGTH_SHORT).show();
                    RequestResult.setResultData(RESULT_CANCELED, null);
                    RequestResult = null;
                }
            }
        }

        @Override
        public void startActivity(Intent intent) {
            OpPromotionActivity.this.startActivity(intent);
        }

        @Override
        public void setDataForResult(int code, Intent intent) {
            OpPromotionActivity.this.setResult(code, intent);
        }

        @Override
        public void finish() {
            OpPromotionActivity.this.finish();
        }

        @Override
        public void setTitle(final String title) {
            // Action bar changes must run on the UI thread, so calls from any other thread are
            // posted with runOnUiThread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                OpPromotionActivity.this.getActionBar().setTitle(title);
            } else {
                OpPromotionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OpPromotionActivity.this.getActionBar().setTitle(title);
                    }
                });
            }
        }

        @Override
        public void showTitleBar(final boolean isShow) {
            // Same thread rule as setTitle.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                if (isShow) {
                    OpPromotionActivity.this.getActionBar().show();
                } else {
                    OpPromotionActivity.this.getActionBar().hide();
                }
            } else {
                OpPromotionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            OpPromotionActivity.this.getActionBar().show();
                        } else {
                            OpPromotionActivity.this.getActionBar().hide();
                        }
                    }
                });
            }
        }

        @Override
        public void showWaitingDialog(String message) {
            // One dialog is reused for every call; it cannot be cancelled by back or by touching
            // outside, so only dismissWaitingDialog closes it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(OpPromotionActivity.this);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        }

        @Override
        public void dismissWaitingDialog() {
            // Does nothing if no dialog was ever created.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
            // Keeps the feature on the activity, then asks the activity to rebuild its options
            // menu.
            OpPromotionActivity.this.menuFeature = menuFeature;
            OpPromotionActivity.this.invalidateOptionsMenu();
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean returnInMain, int priority) {
            // The pool is fetched from TaltevoApp on first use and kept for later jobs.
            if (threadPool == null) {
                threadPool = TaltevoApp.getThreadPool();
            }

            // 0x40000000: active flag
            if (isActive) {
                priority |= 0x40000000;
            } else {
                priority &= (~0x40000000);
            }

            Future<T> future = threadPool.submit(job, listener, returnInMain, priority);
            // Futures are tracked only while the activity is not finishing; a job submitted later
            // still runs but is only logged.
            if (!OpPromotionActivity.this.isFinishing()) {
                subThread.put(future, null);
            } else {
                Log.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return future;
        }

        @Override
        public void onBackPressed() {
            // canGoBack itself performs the step back, so this either moves back in web history or
            // closes the screen.
            if (!OpPromotionActivity.this.canGoBack()) {
                OpPromotionActivity.this.finish();
            }
        }

    };

    /**
     * Steps mWebView back one page when it has history and reports whether it did, so calling it
     * has an effect and is not a plain query.
     */
    public boolean canGoBack() {
        boolean canback = false;
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            canback = true;
        }
        return canback;
    }
    public boolean onBackPressedInterceptSupport() {
        // Returns true when the web page has asked to handle back itself; the app-local broadcast
        // lets its script react, and the key counts as consumed.
        if (mWebView != null && mWebView.isValid() && mWebView.isOnBackPressedInterceptSupport()) {
            // webview支持拦截BackPressed，在此通知Js做处理
            Intent intent = new Intent("com.taltevo.android.shenye.localaction.webview_back_pressed");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first walks mWebView's history; only when none is left does the default
        // handling run.
        if (keyCode== KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only REQUEST_JS results go to the pending JS request, which is cleared so it is answered
        // once; any other code goes to the base class.
        if (REQUEST_JS == requestCode) {
            if (RequestResult != null) {
                RequestResult.setResultData(resultCode, intent);
                RequestResult = null;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onScrollStateChanged(boolean isMove) {
        isPageMoved = isMove;
    }

    private void startRefreshPromotion(Handler handler, int msgCode, int delay) {
        ELog.d(TAG, "--startRefreshPromotion()--");
        if (isPageMoved) {
            handler.removeMessages(msgCode);

        } else {
            if (handler.hasMessages(msgCode)) {
                handler.removeMessages(msgCode);
            }
            handler.sendEmptyMessageDelayed(msgCode, delay);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A missing request or response returns at once and leaves the screen open.
        if (request == null || response == null) {
            return true;
        }

        // Other response types skip straight to the adapter check below.
        if (response instanceof UserGetUserOpPromotionsBySceneRestResponse) {
            UserGetUserOpPromotionsBySceneRestResponse restResponse = (UserGetUserOpPromotionsBySceneRestResponse) response;

            if (restResponse.getResponse() != null) {
                List<OpPromotionDTO> list = restResponse.getResponse().getPromotions();
                ELog.d(TAG, "--loadFromNetwork()-- List<OpPromotionDTO> = " + list);

                // A null or empty list keeps the pages already shown rather than clearing them.
                // New promotions are cached with no pops yet; cached ones keep their count.
                if (list != null && list.size() != 0) {
                    for (OpPromotionDTO dto : list) {
                        OpPromotionCache.update(this, SceneHelper.getToken(),
                                OpPromotionCache.getPopCount(this, SceneHelper.getToken(), dto.getId()), dto);
                    }
                    refreshPromotion(list);
                }
            }
        }
        // Closes the screen when no page is shown after the reply, whether or not the reply
        // carried promotions.
        if (mPromotionAdapter == null) {
            finish();
        }
        return true;
    }

    /**
     * Each page holds one OpItem; instantiateItem returns the page view itself, which is why
     * isViewFromObject compares by identity.
     */
    private class PromotionAdapter extends PagerAdapter {

        private List<OpItem> opItems;

        public PromotionAdapter(List<OpItem> promotionDTOList) {
            opItems = promotionDTOList;
        }

        @Override
        public int getCount() {
            return opItems == null ? 0 : opItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a page: a close button that finishes the whole screen, and a new MyWebView
            // that fills the page container.
            View view = View.inflate(container.getContext(), Res.layout(OpPromotionActivity.this, "promotion_page_view"), null);

            ImageView imgClose = (ImageView)view.findViewById(Res.id(OpPromotionActivity.this, "close"));
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mWebView = new MyWebView(OpPromotionActivity.this);
            // A color of 0 is fully transparent, so the page layout shows behind the web content.
            mWebView.setBackgroundColor(0);

            LinearLayout layoutContainer = (LinearLayout)view.findViewById(Res.id(OpPromotionActivity.this, "promotion_page"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutContainer.addView(mWebView, params);

            // Without an item or action data the web view stays blank; otherwise actionData is
            // loaded as the page url.
            OpItem opItem = getPromotion(position);
            if (opItem!=null && opItem.actionData != null) {
                mUrl = opItem.actionData;
                webPage = Controller.get(OpPromotionActivity.this).createPage();
                webPage.init(OpPromotionActivity.this,mWebView);
                mWebView.setActivityProxy(activityProxy);
                // The page is loaded from a JSON extra whose url key holds the promotion's action
                // data.
                JSONObject extra = new JSONObject();
                extra.put("url", mUrl);
                mWebView.loadPage(0, extra.toString());
                // Every navigation the page starts is passed to UrlHandler.redirect; returning
                // true keeps the web view from loading it itself.
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        UrlHandler.redirect(OpPromotionActivity.this, url);
                        return true;
                    }
                });
            }

            container.addView(view);

            return view;
        }

        private OpItem getPromotion(int position) {
            // Gives null past the end of the list instead of throwing.
            return opItems != null && position < opItems.size() ? opItems.get(position) : null;
        }
    }
    /**
     * Holds one promotion's display data; popCount is the count from before this screen counted
     * it.
     */
    public static class OpItem {
        public long id;
        public String actionData;
        public int validCount;  // 过期策略1：使用次数，次数过了则不显示
        public int popCount;    // 当前弹出的次数

        public OpItem(long id, String actionData, int validCount, int popCount) {
            this.id = id;
            this.actionData = actionData;
            this.validCount = validCount;
            this.popCount = popCount;
        }

    }

    /**
     * Each MSG_CODE_AUTO_SCROLL moves the pager one page on without animation, wrapping after the
     * last: with 3 pages on page 2, next is 3, which is not below 3, so it becomes 0.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_CODE_AUTO_SCROLL:
                    if (mPager != null && mPromotionAdapter != null) {
                        int nextIndex = mPager.getCurrentItem() + 1;
                        if (nextIndex >= mPromotionAdapter.getCount()) {
                            nextIndex = 0;
                        }
                        mPager.setCurrentItem(nextIndex, false);

                        // The next step is scheduled only when there is more than one page to move
                        // between.
                        if (mHandler != null && mPromotionAdapter.getCount() > 1) {
                            mHandler.sendEmptyMessageDelayed(MSG_CODE_AUTO_SCROLL, 0);
                        }
                    }
                    break;

            }
        }
    }

}

/*
 * Shows the forum topic list for the selected topic filter, with posts read from the local post
 * cache through a CursorLoader and network requests filling that cache page by page. onViewCreated
 * runs initPostHandler, initViews and initData in that order; initData needs the handler for the
 * adapter and the list view for its listeners, and it reads the cached filter before starting the
 * loader because the loader's query key comes from that filter. The LoadingFooter state serves as
 * the paging gate: loadData runs only while it is Idle, and the request callbacks move it between
 * Loading, Idle, TheEnd and Error. Cache change notifications, pull-to-refresh, a local broadcast,
 * reconnects and filter changes all lead back to restarting the loader or loading the first page
 * again.
 */
package com.taltevo.android.vendor.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.rest.forum.ListFilterTopicsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.actionbarpulltorefresh.PullToRefreshAttacher;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.NearbyView;
import com.taltevo.android.vendor.main.view.TopicFilterView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.List;

/**
 * Acts as its own callback for requests, cache changes, community changes, pull-to-refresh, list
 * scrolling and clicks, cursor loading and filter selection, so every path into loading goes
 * through the fields below.
 */
public class IndexOfForumFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener, TaltevoApp.OnContextChangedListener,
        PullToRefreshAttacher.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        LoaderManager.LoaderCallbacks<Cursor>, TopicFilterView.OnFilterChanged {
    private static final String TAG = IndexOfForumFragment.class.getSimpleName();
    /**
     * Loader ids and request ids are kept apart, so this and REST_LOAD_FILTERS_POSTS can both be 1
     * without a clash.
     */
    private static final int LOADER_ID_POSTS = 1;
    private View mView;
    private LoadingFooter mLoadingFooter;
    private ListView mListView;
    private View emptyView;
    private NearbyView nearbyView;
    private TopicFilterView topicFilterView;
    private ChangeNotifier mObserver;

    private PullToRefreshAttacher mPullToRefreshAttacher;
    private PostHandler mPostHandler;
    private PostAdapter mAdapter;
    private PlayVoice mPlayVoice;
    private static final int REST_LOAD_FILTERS_POSTS = 1;

    /**
     * paging anchor, used in {@link #loadData()}
     */
    private Long mPageAnchor = null;
    /**
     * Copied from each completed response; after completion it picks the footer state, Idle if
     * more pages exist and TheEnd if not, and every reset path sets it back to true.
     */
    private boolean mHasNext = true;
    /**
     * Set on touch scrolling and cleared on idle, but left alone on fling, so a fling that starts
     * from a touch can still trigger paging in onScroll.
     */
    private boolean isUserOperation;

    /**
     * post filter param object, used in {@link #loadData()} {@link #generateApiKey(int)} ...etc
     */
    private TopicFilterDTO mCurrentItem;

    /**
     * Holds at most one pending listener, set by the post handler's requestForResult and consumed
     * by the next onActivityResult.
     */
    private RequestHandler.OnRequestForResultListener mRequestForResultListener;

    public static IndexOfForumFragment newInstance() {
        return new IndexOfForumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(Res.layout(container.getContext(), "fragment_index_of_forum"), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ELog.d(TAG, "onViewCreated()");
        // The order matters: initData builds the adapter from mPostHandler and attaches listeners
        // to the list view that initViews finds.
        initPostHandler();
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册网络监听
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
    }

    @Override
    public void onPause() {
        // Paired with the registration in onResume, so reconnect reloads only happen while the
        // fragment is resumed.
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {

        if (null != topicFilterView) {
            topicFilterView.destroy();
        }

        if (mPlayVoice != null) {
            mPlayVoice.quit();
            mPlayVoice = null;
        }
        if (mObserver != null) {
            mObserver.unregister();
            mObserver = null;
        }
        // The adapter would otherwise keep calling emptyCheck on views that are being torn down.
        if (mDataSetObserver != null && mAdapter != null){
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        if (null != mRefreshPostListReceiver) { // clear receiver
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mRefreshPostListReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mRequestForResultListener != null) {
            // The field is cleared before delivery so the listener can start a new
            // request-for-result itself, and a second result without a pending request goes to
            // super.
            RequestHandler.OnRequestForResultListener listener = mRequestForResultListener;
            mRequestForResultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initPostHandler() {
        ELog.d(TAG, "initPostHandler()");
        mPlayVoice = TaltevoApp.getPlayVoice();
        // Sends the adapter's item actions to the fragment: requests go to executeRequest,
        // progress goes to the fragment's progress display, and activity launches store their
        // listener so onActivityResult can hand the result back.
        mPostHandler = new PostHandler(getActivity(), mPlayVoice) {

            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                mRequestForResultListener = listener;
                startActivityForResult(intent, requestCode);
            }
        };
    }

    private void initViews() {

        ELog.d(TAG, "initViews()");

        mListView = (ListView) findViewById(Res.id(getActivity(), "list_shots"));

        nearbyView = new NearbyView(getActivity());
        topicFilterView = new TopicFilterView(getActivity(), this);
        // Both headers are added with selection disabled, so after this the list has two headers,
        // the filter bar being the last, which onScrollTop and onScroll count on.
        mListView.addHeaderView(nearbyView.getView(), null, false);
        mListView.addHeaderView(topicFilterView.getView(), null, false);

        mLoadingFooter = new LoadingFooter(getActivity());
        // One footer, so a list with no posts has a total item count of headers plus footers, the
        // case onScroll excludes.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);

        emptyView = findViewById(Res.id(getActivity(), "layout_empty"));

    }

    private void initData(){

        ELog.d(TAG, "initData()");

        // Pull-to-refresh exists only when the host is MainActivity; otherwise
        // mPullToRefreshAttacher stays null, which is why every use of it is null-checked.
        if (getActivity() instanceof MainActivity) {
            mPullToRefreshAttacher = ((MainActivity) getActivity()).getRefreshAttacher();
            mPullToRefreshAttacher.setRefreshableView(mListView, this);
        }

        mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
        mAdapter.noTargetDisplay(false);
        // The observer is registered before the adapter is set, so every later cursor change runs
        // emptyCheck.
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // Watches the group and post cache URIs; each change calls onContentDirty with the URI
        // that changed.
        mObserver = new ChangeNotifier(getActivity(), new Uri[] {
                CacheProvider.CacheUri.CONTENT_NGROUP,
                CacheProvider.CacheUri.CONTENT_POST
        }, this);
        mObserver.register();

        TaltevoApp.bindContext(this);

        // register broadcast receiver
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mRefreshPostListReceiver, new IntentFilter("com.taltevo.android.shenye.localaction.refresh_post_list"));

        // 获取TopicFilter本地缓存
        getCurrentItem();

        // After the filter is read: the loader's api_key comes from it.
        getLoaderManager().initLoader(LOADER_ID_POSTS, null, this);
    }

    private void getCurrentItem(){

        List<TopicFilterDTO> topicFilterDTOs = TopicQueryFilterCache.get(getActivity(), SceneHelper.getToken());
        ELog.d(TAG, "getCurrentItem()--List<TopicFilterDTO> from cache = " + topicFilterDTOs);
        // Takes the first cached filter whose default flag is positive; if none is, mCurrentItem
        // stays null and loadData sends nothing until onFilterChanged supplies a filter.
        for (TopicFilterDTO dto : topicFilterDTOs) {
            if (dto.getDefaultFlag().byteValue() > 0){
                mCurrentItem = dto;
                break;
            }
        }
    }

    /**
     * 滚动到最后一个头部（筛选栏）的位置
     */
    @Override
    public void onScrollTop(){

        // With the two headers added in initViews, this gives position 1, the filter bar; with
        // fewer than two headers nothing scrolls.
        int scopePosition = mListView.getHeaderViewsCount() - 1;
        if (scopePosition > 0) {
            mListView.smoothScrollToPosition(scopePosition);
            mListView.setSelection(scopePosition);
        }

    }

    /**
     * Filter变化回调
     */
    @Override
    public void onFilterChanged(TopicFilterDTO item) {
        ELog.d(TAG, "onFilterChanged, mCurrentItem = " + item);

        // Shows the refresh indicator at once; onRestComplete, onRestError or a DONE/QUIT state
        // hides it again.
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshing(true);
        }

        mCurrentItem = item;
        mPageAnchor = null;
        // Switching filters restarts paging from the first page of the new filter.
        mHasNext = true;

        // Forced to Idle because loadData returns without sending unless the footer is Idle, which
        // could be Loading, TheEnd or Error under the old filter.
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only when the user is scrolling, nothing is loading, not all pages are loaded, the
        // last row is visible and real posts exist; for example two headers, one footer and ten
        // posts give thirteen items, so first visible 5 plus 8 visible reaches 13 and triggers
        // loadData.
        if (isUserOperation  // 用户操作

                && mLoadingFooter.getState() != LoadingFooter.State.Loading
                && mLoadingFooter.getState() != LoadingFooter.State.TheEnd

                 && (firstVisibleItem + visibleItemCount >= totalItemCount)
                 && totalItemCount != 0

                 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                 && mAdapter.getCount() > 0) {

            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ELog.d(TAG, "onItemClick : mListView.getHeaderViewsCount() = " + mListView.getHeaderViewsCount() + "; position = " + position);

        // Positions include the headers and footer, so the lookup goes through the list view,
        // which maps them; the footer was added with null data and returns early below.
        Object obj = mListView == null ? null : mListView.getItemAtPosition(position);

        if (null == obj){
            return;
        }

        // Posts without a forum id or post id can't open the detail screen, so their clicks are
        // dropped.
        Post post = (Post) obj;
        if (null == post || post.getPostDTO() == null || post.getPostDTO().getForumId() == null || post.getPostDTO().getId() == null) {
            return;
        }

        PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());
    }

    @Override
    public void onRefreshStarted(final View view) {
        loadFirstPageAndScrollToTop();
    }

    /**
     * Shared by pull-to-refresh and the refresh broadcast: scrolls up, clears the paging state and
     * forces the footer to Idle so loadData is not blocked.
     */
    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        mHasNext = true;
        loadData();
    }

    private void loadData() {

        ELog.d(TAG, "loadData(), mCurrentItem = " + mCurrentItem);

        // A RUNNING request sets the footer to Loading, so repeated scroll callbacks are dropped
        // here; Error and TheEnd also block until a reset path sets Idle.
        if (mLoadingFooter.getState() != LoadingFooter.State.Idle || mCurrentItem == null) {
            return;
        }

        // A null anchor asks for the first page; afterwards the anchor is the one onRestComplete
        // copied from the last response.
        ListFilterTopicsRequest request = new ListFilterTopicsRequest(getActivity(), mCurrentItem.getActionUrl(), mPageAnchor);
        request.setId(REST_LOAD_FILTERS_POSTS);

        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * generate api key
     *
     * @param restId id of the rest request whose api key is wanted
     * @return the api key, or an empty string if there is no filter or the id is unknown
     */
    private String generateApiKey(int restId) {
        
        ELog.d(TAG, "generateApiKey() -- mCurrentItem = " + mCurrentItem);
        
        if (mCurrentItem == null) {
            return "";
        }

        switch (restId){
            case REST_LOAD_FILTERS_POSTS:
                // Builds the first-page request for the current filter, so the key matches the one
                // the cached rows are stored under. The key depends only on the filter's action
                // URL, not on the current page anchor.
                ListFilterTopicsRequest request = new ListFilterTopicsRequest(getActivity(), mCurrentItem.getActionUrl(), null);
                return request.getApiKey();
            default:
                return "";
        }
    }

    /**
     * 社区切换
     */
    @Override
    public void onContextChanged() {
        // isAdded guards getActivity(); the work is posted to the UI thread because it touches
        // views and the adapter.
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (topicFilterView != null) {
                        topicFilterView.reset();
                    }
                    if (mAdapter != null) {
                        mAdapter.setCommunity(EntityHelper.getCurrentCommunityName());
                    }
                }
            });
        }
    }

    /**
     * 监听群组和帖子缓存的变化
     */
    @Override
    public void onContentDirty(Uri uri) {
        // A group change only rebuilds the filter bar; a post change requeries the cache instead
        // of sending a network request.
        if (uri == CacheProvider.CacheUri.CONTENT_NGROUP) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (topicFilterView != null) {
                            topicFilterView.reset();
                        }
                    }
                });
            }
        } else if (uri == CacheProvider.CacheUri.CONTENT_POST) {
            if (isAdded()) {
                // Re-running the query recomputes the api_key filter from the current filter.
                getLoaderManager().restartLoader(LOADER_ID_POSTS, null, this);
            }
        }
    }

    /**
     * Each adapter data change rechecks whether the empty view should show.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean connected) {
            // Only a change to connected reloads; a disconnect leaves the list as it is.
            if (connected) {
                resetPost();
            }
        }
    };

    /**
     * 重置加载
     */
    private void resetPost() {

        // Clears the paging state and forces the footer to Idle, like a pull-to-refresh, but
        // without scrolling to the top.
        if (isAdded()){
            mPageAnchor = null;
            mHasNext = true;
            mLoadingFooter.setState(LoadingFooter.State.Idle);
            loadData();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader cursorLoader = null;

        String where = null;
        // Newest posts first.
        String orderBy = "create_time DESC ";
        switch (id) {
            case LOADER_ID_POSTS:
                where = "api_key = '" + this.generateApiKey(REST_LOAD_FILTERS_POSTS) + "'";
                ELog.d(TAG, "onCreateLoader, where = " + where);
                cursorLoader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where, null, orderBy);
                break;
            default:
                break;
        }
        // Null for any id other than LOADER_ID_POSTS.
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_ID_POSTS:

                if (mAdapter != null) {
                    // Hands the new cursor to the adapter, whose data change then runs emptyCheck
                    // through mDataSetObserver.
                    mAdapter.changeCursor(data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Drops the adapter's cursor when the loader releases it, so the adapter stops using it.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Runs first so the refresh indicator hides on every completed request, whatever its id.
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshComplete();
        }

        switch (request.getId()) {
            case REST_LOAD_FILTERS_POSTS:

                ELog.d(TAG, "onRestComplete-REST_LOAD_FILTERS_POSTS, mPageAnchor = " + mPageAnchor);
                // The next anchor and has-next flag drive the following loadData; the anchor is
                // null again only on a reset path.
                mHasNext = ((ListFilterTopicsRequest) request).isHasNext();
                mPageAnchor = ((ListFilterTopicsRequest) request).getNextAnchor();

                // An empty page clears the list directly and shows the empty view, since the cache
                // query alone may still return rows stored under the same key.
                if (((ListFilterTopicsRequest) request).isEmpty()){
                    mAdapter.swapCursor(null);
                    emptyCheck();
                }
                break;

            default:
                break;
        }

        // Example: a response reporting no further pages sets TheEnd, after which onScroll stops
        // paging until a refresh, filter change or reconnect sets Idle.
        if (mHasNext) {
            mLoadingFooter.setState(LoadingFooter.State.Idle);
        } else {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {

        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshComplete();
        }
        // Error blocks loadData just as Loading does, until a reset path sets the footer back to
        // Idle.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING marks the footer as Loading, which blocks loadData; QUIT and DONE return it to
        // Idle and hide the refresh indicator.
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                if (mPullToRefreshAttacher != null) {
                    mPullToRefreshAttacher.setRefreshComplete();
                }
                break;
            default:
                break;
        }
    }

    private void emptyCheck() {
        // Skipped while loading so the empty view does not show before the request has filled the
        // cache.
        if (!isFinishing() && mLoadingFooter.getState() != LoadingFooter.State.Loading) {
            if (mAdapter.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 接收广播，刷新论坛帖子列表
     */
    private BroadcastReceiver mRefreshPostListReceiver = new BroadcastReceiver() {
        // Registered for the local refresh action in initData and unregistered in onDestroyView;
        // each broadcast reloads from the first page.
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPageAndScrollToTop();
        }
    };

}

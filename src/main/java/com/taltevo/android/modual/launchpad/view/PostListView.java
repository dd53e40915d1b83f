/*
 * Shows a launchpad block of forum posts with a category filter bar above a paged list. bindView
 * asks the server for launchpad items, and the reply fills the filter bar with a leading "all"
 * entry built from the first item. That reply also sets actionData, which picks either the
 * community category query or the organization query. Each page request goes through mPostHandler
 * and returns to onRestComplete, which stores the next anchor and hasNext, while the list itself
 * is filled by a CursorLoader that reads cached posts whose api key matches the current query.
 * More pages load when the footer text scrolls into view, or when the user drags upward after the
 * footer has stopped moving.
 */
package com.taltevo.android.modual.launchpad.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.taltevo.compat.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.launchpad.HandleMessageId;
import com.taltevo.android.rest.forum.QueryTopicsByCategoryRequest;
import com.taltevo.android.rest.launchpad.GetLaunchPadItemsRequest;
import com.taltevo.android.rest.org.QueryOrgTopicByCategoryRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.PostByCategoryActionData;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.launchpad.GetLaunchPadItemsCommandResponse;
import com.taltevo.rest.launchpad.GetLaunchPadItemsRestResponse;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadItemsBySceneCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PostListView extends LaunchPadBaseView implements ChangeNotifier.ContentListener, FilterView.OnFilterChanged, RestCallback, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private static final String TAG = PostListView.class.getName();

    /**
     * Id of the only cursor loader; onCreateLoader, onLoadFinished and onLoaderReset act on this
     * id alone.
     */
    private static final int LOADER_ID_POSTS = 100 + 2;

    /**
     * Ids set on each REST request so the callbacks can tell launchpad item loads, community
     * category loads and organization loads apart; the three values must stay distinct.
     */
    private static final int REST_LOAD_ITEMS = 1;
    private static final int REST_LOAD_POSTS_BY_CATEGORY = REST_LOAD_ITEMS + 1;
    private static final int REST_LOAD_ORG_POSTS = REST_LOAD_POSTS_BY_CATEGORY + 1;


    private ListView listView;
    private LinearLayout view;
    private TextView tvLoadingMore;
    /**
     * Paging guard: loadPosts sends a request only while this is Idle; it becomes Loading while a
     * page request runs, TheEnd when the server reports no further page, and Error on failure.
     */
    private LoadingFooter.State loadingStatus;
    private ProgressBar loadingProgress;

    private FragmentActivity context;
    private FilterView filterView;
    private LinearLayout filterLayout;
    private PostAdapter adapter;
    private ChangeNotifier observer;

    /**
     * Anchor from the last page reply; null asks for the first page.
     */
    private Long pageAnchor;
    private boolean hasNext;
    private WindowManager windowManager;
    private int screenHeight;
    /**
     * JSON action data strings shown in the filter bar, rebuilt on each launchpad items reply.
     */
    private List<String> items;

    /**
     * Action data of the selected filter; while it is null, loadPosts sends nothing and
     * onCreateLoader builds no loader.
     */
    private PostByCategoryActionData actionData;

    /**
     * Y of the touch that the list touch listener uses as its reference point; 0 means no point is
     * held.
     */
    private float listViewTouchY;

    /**
     * toString of the last launchpad items command sent; replies carrying a different command are
     * dropped as stale.
     */
    private String restTag = "";

    /**
     * Starts Idle, with no anchor and hasNext true, so the first loadPosts call fetches page one;
     * the screen height is read once and later used to test whether the footer is on screen.
     */
    public PostListView(FragmentActivity context, Handler uiHandler, PostHandler postHandler) {
        super(context, uiHandler, postHandler);

        loadingStatus = LoadingFooter.State.Idle;
        pageAnchor = null;
        hasNext = true;
        items = new ArrayList<>();
        actionData = null;
        listViewTouchY = 0;
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    @Override
    public View newView() {
        // Inflates the layout and wires the listeners; this must run before bindView, which uses
        // filterLayout and listView.
        view = (LinearLayout) LayoutInflater.from(context).inflate(Res.layout(mContext, "launchpad_layout_post"), null);
        filterLayout = (LinearLayout) view.findViewById(Res.id(mContext, "layout_filter"));
        listView = (ListView) view.findViewById(Res.id(mContext, "list_shots"));
        loadingProgress = (ProgressBar) view.findViewById(Res.id(mContext, "progressBar"));
        tvLoadingMore = (TextView) view.findViewById(Res.id(mContext, "loadingText"));
        tvLoadingMore.setText(mContext.getResources().getString(Res.string(mContext, "dialog_more")));
        tvLoadingMore.setVisibility(View.VISIBLE);

        // Scroll changes are observed through the footer text's tree observer so
        // onScrollChangedListener can trigger paging; the listener is removed in onDestroy.
        tvLoadingMore.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        // The first event stores its Y. A later event above that point is an upward drag: it loads
        // the next page if the footer was last seen at rest and more pages exist, then clears the
        // reference and consumes the event. For example, a down at Y=500 followed by a move at
        // Y=480 gives -20, which is below 0.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listViewTouchY == 0) {
                    listViewTouchY = event.getY();
                }
                else if (event.getY() - listViewTouchY < 0) {
                    if (scrollToBottom && hasNext) {
                        loadPosts();
                    }
                    listViewTouchY = 0;
                    return true;
                }
                return  false;
            }
        });

        // Any local broadcast with this action reloads page one; the receiver is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(dataUpdateReceiver,
                new IntentFilter("com.taltevo.android.shenye.localaction.refresh_post_list"));

        return view;
    }

    @Override
    public void bindView() {

        // The filter bar starts out empty, which hides it and sets status EMPTY, before the
        // adapter exists.
        initFilters();

        adapter = new PostAdapter(context, mPostHandler, listView);
        adapter.noTargetDisplay(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // onContentDirty is called for both URIs, but only post changes restart the loader.
        observer = new ChangeNotifier(context, new Uri[]{
                CacheProvider.CacheUri.CONTENT_LAUNCHPAD_ITEMS,
                CacheProvider.CacheUri.CONTENT_POST
        }, this).register();

        // The launchpad items request starts the chain that sets actionData, creates the loader
        // and loads posts.
        updateStatus(Status.LOADING);
        loadItems(mLayoutGroup, mItemLocation);

    }


    @Override
    public void updateData() {
        super.updateData();
        // Refreshes by requesting the launchpad items again, which rebuilds the filters and
        // reloads page one.
        loadItems(mLayoutGroup, mItemLocation);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        String where, order;
        String[] whereArgs;
        // Newest posts first.
        order = "create_time DESC";
        switch (id) {

            case LOADER_ID_POSTS:

                // Without actionData no loader is built and null is returned.
                if(actionData != null){
                    where = "api_key = ?";
                    // The key comes from building the same request loadPosts would send for the
                    // current actionData, so the cursor reads only rows whose api_key column
                    // equals that request's key.
                    whereArgs = new String[]{String.valueOf(generateApiKey())};

                    ELog.d(TAG, "onCreateLoader, loader_id_post, where = " + where);
                    loader = new CursorLoader(context, CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where, whereArgs, order);
                }
                break;

        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {

            case LOADER_ID_POSTS:
                if(null != adapter){
                    // adapter is null until bindView runs, so the cursor is dropped before then.
                    adapter.changeCursor(data);
                }
                break;

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {

            case LOADER_ID_POSTS:
                if(null != adapter) {
                    adapter.changeCursor(null);
                }
                break;

        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Does nothing once the activity is finishing.
        if (!context.isFinishing()) {
            LoaderManager loaderManager = context.getSupportLoaderManager();
            if (null != loaderManager) {

                // The URI is compared by reference, so a match needs the same Uri object the
                // notifier was registered with.
                if(uri == CacheProvider.CacheUri.CONTENT_POST) {
                    final Loader<Cursor> postLoader = context.getSupportLoaderManager().getLoader(LOADER_ID_POSTS);
                    // Only restarts a live loader that already exists; creating it is left to the
                    // items reply.
                    if (null != postLoader && !postLoader.isAbandoned()) {
                        loaderManager.restartLoader(LOADER_ID_POSTS, null, this);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are Post objects from the adapter; the detail screen is opened by forum id and
        // post id.
        Post post = (Post) listView.getItemAtPosition(position);
        PostDetailActivity.actionActivity(context, post.getPostDTO().getForumId(), post.getPostDTO().getId());
    }


    private void loadItems(LaunchPadLayoutGroupDTO layoutGroup, String itemLocation){

        GetLaunchPadItemsBySceneCommand cmd = new GetLaunchPadItemsBySceneCommand();
        // The command targets the current layout group and location, with the current scene token.
        cmd.setItemGroup(parseTargetGroup(layoutGroup));
        cmd.setItemLocation(itemLocation);
        cmd.setSceneToken(SceneHelper.getToken());

        // The tag is replaced before the request goes out, so onRestComplete can recognize replies
        // to earlier loads.
        synchronized (restTag) {
            restTag = cmd.toString();

            GetLaunchPadItemsRequest request = new GetLaunchPadItemsRequest(context, cmd);
            request.setId(REST_LOAD_ITEMS);
            request.setRestCallback(this);
            mPostHandler.call(request.call());
        }

    }

    // 逻辑：选择其他分类的时候回到最新，数据更新的时候回到最新
    private void loadFirstPageAndScrollToTop() {

        // Resetting to Idle, a null anchor and hasNext true lets loadPosts fetch page one even
        // after paging has ended; the reply to a null-anchor request sends SCROLL_TO_TOP.
        loadingStatus = LoadingFooter.State.Idle;
        pageAnchor = null;
        hasNext = true;
        loadPosts();
    }

    private void loadPosts() {
        // Sends nothing unless loadingStatus is Idle and a filter is selected.
        if(loadingStatus == LoadingFooter.State.Idle && null != actionData){
            // A null or zero organization id selects the community category query; any other id
            // selects the organization query.
            if(actionData.getOrganizationId() == null || 0 == actionData.getOrganizationId()){
                loadByCategory();
            }else {
                loadOrgByCategory();
            }
        }
    }

    private void loadByCategory() {
        QueryTopicsByCategoryRequest request = requestByCategory();
        request.setId(REST_LOAD_POSTS_BY_CATEGORY);
        request.setRestCallback(this);
        mPostHandler.call(request.call());
    }

    private void loadOrgByCategory() {
        QueryOrgTopicByCategoryRequest request = requestOrg();
        request.setId(REST_LOAD_ORG_POSTS);
        request.setRestCallback(this);
        mPostHandler.call(request.call());
    }

    private QueryTopicsByCategoryRequest requestByCategory() {
        QueryTopicByCategoryCommand cmd = new QueryTopicByCategoryCommand();
        // Content category is always set, nonzero as given and zero as 0L; action category is set
        // only when nonzero, so the "all" entry, with both zeroed, sends no action category.
        if(0 != actionData.getContentCategory()) {
            cmd.setContentCategory(actionData.getContentCategory());
        } else{
            cmd.setContentCategory(0L);
        }
        if(0 != actionData.getActionCategory()){
            cmd.setActionCategory(actionData.getActionCategory());
        }
        // Community id comes from the current entity; a null pageAnchor asks for page one.
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        cmd.setPageAnchor(pageAnchor);
        cmd.setEntityTag(actionData.getEntityTag());
        cmd.setForumId(actionData.getForumId());

        return new QueryTopicsByCategoryRequest(context, cmd);

    }

    private QueryOrgTopicByCategoryRequest requestOrg(){
        QueryOrganizationTopicCommand cmd = new QueryOrganizationTopicCommand();
        // The organization variant carries no community id, entity tag or forum id.
        cmd.setOrganizationId(actionData.getOrganizationId());
        if (0 != actionData.getContentCategory()){
            cmd.setContentCategory(actionData.getContentCategory());
        } else {
            cmd.setContentCategory(0L);
        }
        if (0 != actionData.getActionCategory()){
            cmd.setActionCategory(actionData.getActionCategory());
        }
        cmd.setPageAnchor(pageAnchor);

        return new QueryOrgTopicByCategoryRequest(context, cmd);
    }

    private String generateApiKey() {
        String apiKey = null;
        // Must take the same branch as loadPosts so the loader's key matches the request actually
        // sent.
        if(actionData.getOrganizationId() == null || 0 == actionData.getOrganizationId()){
            apiKey = requestByCategory().getApiKey();
        }else {
            apiKey = requestOrg().getApiKey();
        }
        return apiKey;
    }


    /**
     * 初始化分类筛选栏
     * */
    private synchronized void initFilters() {
        // Removes the previous filter view so repeated binds don't stack filter bars.
        filterLayout.removeAllViews();

        // Zero width with weight 1 lets the filter view fill the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        filterView = new FilterView(context, this);
        filterView.setAvatarVisible(false);
        filterLayout.addView(filterView.getView(), params);
        setFilterData(null);
    }

    private synchronized void setFilterData(List<String> actionDatas) {

        // A null or empty list hides the bar and shows the empty status.
        if (null == actionDatas || 0 == actionDatas.size()) {
            filterLayout.setVisibility(View.GONE);
            updateStatus(Status.EMPTY);
            return;
        }

        // Each entry gets a random id and its display name from the parsed JSON; the raw JSON
        // string is kept as the item's data and parsed again in onFilterChanged.
        Random random = new Random();
        List<FilterView.FilterItem> sItems = new ArrayList<>();
        PostByCategoryActionData actionData;
        for(String item: actionDatas) {
            actionData = GsonHelper.fromJson(item, PostByCategoryActionData.class);
            sItems.add(new FilterView.FilterItem(actionData.getDisplayName(),
                    random.nextLong(), "", item));
        }
        filterView.reset(sItems);
        filterLayout.setVisibility(View.VISIBLE);
        updateStatus(Status.LOAD_FINISHED);
    }

    @Override
    public void onFilterChanged(FilterView.FilterItem item) {
        // Parses the chosen entry's JSON into actionData and reloads page one for it.
        actionData = GsonHelper.fromJson(String.valueOf(item.data), PostByCategoryActionData.class);
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onDestroy() {

        // Undoes the registrations made in newView and bindView: the cache observer, the broadcast
        // receiver and the scroll listener.
        if(null != observer) {
            observer.unregister();
        }
        if(null != dataUpdateReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(dataUpdateReceiver);
        }
        if(null != tvLoadingMore && null != onScrollChangedListener) {
            tvLoadingMore.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            // Clearing the listener keeps a second onDestroy from removing it again.
            onScrollChangedListener = null;
        }

        view = null;

        super.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        // A null request or response is reported as not handled.
        if (null == request || null == response) {
            return false;
        }

        switch (request.getId()) {

            case REST_LOAD_ITEMS:

                // Drops a reply whose command text differs from the latest tag, such as the reply
                // to an earlier updateData that arrives after a later one was sent.
                if(null != request.getCommand() && null != restTag
                        && !request.getCommand().toString().equals(restTag)){
                    return true;
                }

                GetLaunchPadItemsCommandResponse restResponse = ((GetLaunchPadItemsRestResponse)response).getResponse();
                if (null == restResponse) {
                    updateStatus(Status.EMPTY);
                    return true;
                }

                List<LaunchPadItemDTO> list = restResponse.getLaunchPadItems();

                // The filter list is rebuilt from scratch on every reply.
                items.clear();

                // The first item's action data is copied into an "all" entry with both categories
                // zeroed and is made the selection, then every item follows; items A and B give
                // the list all, A, B, with "all" selected.
                if (null != list && list.size() > 0) {
                    actionData = GsonHelper.fromJson(list.get(0).getActionData(), PostByCategoryActionData.class);
                    actionData.setActionCategory(0L);
                    actionData.setContentCategory(0L);
                    actionData.setDisplayName(mContext.getString(Res.string(mContext, "all")));
                    items.add(GsonHelper.toJson(actionData));

                    for (LaunchPadItemDTO item : list) {
                        items.add(item.getActionData());
                    }

                }
                // The loader is restarted if it exists, otherwise created, now that actionData is
                // set.
                LoaderManager loaderManager = context.getSupportLoaderManager();
                Loader<Cursor> postLoader = loaderManager.getLoader(LOADER_ID_POSTS);
                if (null != postLoader && !postLoader.isAbandoned()) {
                    loaderManager.restartLoader(LOADER_ID_POSTS, null, this);
                } else {
                    loaderManager.initLoader(LOADER_ID_POSTS, null, this);
                }

                // Page one is requested before the filter bar is filled; an empty items list
                // leaves the bar hidden with status EMPTY.
                loadFirstPageAndScrollToTop();
                setFilterData(items);
                break;

            case REST_LOAD_POSTS_BY_CATEGORY:
                // The finished request carries hasNext and the next anchor, which drive the next
                // loadPosts call.
                hasNext = ((QueryTopicsByCategoryRequest)request).isHasNext();
                pageAnchor = ((QueryTopicsByCategoryRequest)request).getNextAnchor();

                // With more pages the footer text shows the "more" string; at the end the text is
                // hidden, and TheEnd blocks further loads until loadFirstPageAndScrollToTop resets
                // it.
                if(hasNext){
                    loadingStatus = LoadingFooter.State.Idle;
                    tvLoadingMore.setVisibility(View.VISIBLE);
                    tvLoadingMore.setText(Res.string(mContext, "dialog_more"));
                }else{
                    loadingStatus = LoadingFooter.State.TheEnd;
                    tvLoadingMore.setVisibility(View.GONE);
                }

                // An empty result clears the list's cursor.
                if(((QueryTopicsByCategoryRequest)request).isEmpty()){
                    adapter.swapCursor(null);
                }

                // The anchor in the sent command tells whether this was page one; only then does
                // the handler get SCROLL_TO_TOP.
                if ((((QueryTopicByCategoryCommand) request.getCommand()).getPageAnchor() == null) && null != mHandler) {
                    mHandler.sendEmptyMessage(HandleMessageId.SCROLL_TO_TOP);
                }

                break;

            case REST_LOAD_ORG_POSTS:

                // Same handling as the community branch, for organization replies.
                hasNext = ((QueryOrgTopicByCategoryRequest)request).isHasNext();
                pageAnchor = ((QueryOrgTopicByCategoryRequest)request).getNextAnchor();
                if (hasNext) {
                    loadingStatus = LoadingFooter.State.Idle;
                    tvLoadingMore.setVisibility(View.VISIBLE);
                    tvLoadingMore.setText(Res.string(mContext, "dialog_more"));
                }else {
                    loadingStatus = LoadingFooter.State.TheEnd;
                    tvLoadingMore.setVisibility(View.GONE);
                }

                if (((QueryOrgTopicByCategoryRequest)request).isEmpty()) {
                    adapter.swapCursor(null);
                }

                if ((((QueryOrganizationTopicCommand) request.getCommand()).getPageAnchor() == null) && null != mHandler) {
                    mHandler.sendEmptyMessage(HandleMessageId.SCROLL_TO_TOP);
                }
                break;
        }


        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {

        // A failed items load shows the failure status only when the list has nothing to show.
        switch (request.getId()) {

            case REST_LOAD_ITEMS:
                //网络状态出错
                if(null == adapter || adapter.getCount() == 0) {
                    updateStatus(Status.LOAD_FAILED);
                }
                break;

            case REST_LOAD_POSTS_BY_CATEGORY:
            case REST_LOAD_ORG_POSTS:
                //异常值
                loadingStatus = LoadingFooter.State.Error;
                setFooterViewStatus(false);
                break;

        }


        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING swaps the footer to the progress bar; QUIT and DONE go back to Idle and show the
        // text, so paging can go on.
        if(request.getId() == REST_LOAD_POSTS_BY_CATEGORY || request.getId() == REST_LOAD_ORG_POSTS){
            switch (state) {
                case RUNNING:
                    loadingStatus = LoadingFooter.State.Loading;
                    setFooterViewStatus(true);
                    break;

                case QUIT:
                    //网络请求取消
                    loadingStatus = LoadingFooter.State.Idle;
                    setFooterViewStatus(false);
                    break;

                case DONE:
                    loadingStatus = LoadingFooter.State.Idle;
                    setFooterViewStatus(false);
                    break;
            }
        }else if(request.getId() == REST_LOAD_ITEMS){
            switch (state) {
                // A cancelled items request shows failure only when the list is empty.
                case QUIT:

                    if(null == adapter || adapter.getCount() == 0){
                        updateStatus(Status.LOAD_FAILED);
                    }
                    break;
            }
        }
    }

    /**
     * loadingMore TextView 显示状态逻辑，请注意
     * */
    private void setFooterViewStatus(boolean loading){
        // Exactly one of the text and the progress bar is shown; the bar is shown while loading.
        if(loading){
            tvLoadingMore.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }else {
            tvLoadingMore.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * footer 进入屏幕时调用 loadPosts()；
     * footer 位置没有改变时用 scrollToBottom 标识已滚动到底部，由触摸事件继续加载。
     * */
    int[] footerLocation = new int[2];
    /**
     * Footer Y seen at the previous scroll callback; reset to 0 once the footer is found at rest.
     */
    int footerPreviousYPosition = 0;
    /**
     * Set when two callbacks see the footer at the same Y; the touch listener reads it to load the
     * next page on an upward drag.
     */
    boolean scrollToBottom = false;



    /**
     * Runs only while the footer text is visible and paging is neither loading nor at its end. An
     * empty adapter marks paging finished and hides the footer. The same Y as last time counts as
     * at rest at the bottom and sets scrollToBottom; otherwise a footer inside the screen with
     * more pages loads the next page, so y 1200 on a 1920-high screen triggers a load and 2100
     * does not.
     */
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            if(null != tvLoadingMore && tvLoadingMore.getVisibility() == View.VISIBLE
                    && loadingStatus != LoadingFooter.State.Loading&& loadingStatus != LoadingFooter.State.TheEnd){

                tvLoadingMore.getLocationOnScreen(footerLocation);
                if(null == adapter || adapter.getCount() == 0) {
                    hasNext = false;
                    setFooterViewStatus(false);
                    loadingStatus = LoadingFooter.State.TheEnd;
                    tvLoadingMore.setVisibility(View.GONE);
                }

                if(footerLocation[1] == footerPreviousYPosition){

                    footerPreviousYPosition = 0;

                    scrollToBottom = true;

                }else {
                    scrollToBottom = false;

                    if(footerLocation[1] > 0 && footerLocation[1] < screenHeight && hasNext){
                        loadPosts();
                    }

                    footerPreviousYPosition = footerLocation[1];
                }
            }
        }
    };

    /**
     * Reloads page one of the current filter whenever the refresh broadcast arrives.
     */
    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFirstPageAndScrollToTop();
        }
    };
}

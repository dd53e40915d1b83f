/*
 * Shows a paged list of bulletin posts for the current organization, which the user can filter by
 * community, and lets the user create a new bulletin from the options menu. Startup runs
 * initViews, then initData, then loadCommunityFilters: the views are built, cached community
 * filters are shown, a cache observer is registered, and a CursorLoader is started. REST responses
 * do not fill the list themselves. Rows come from the local post cache through the loader, whose
 * api_key filter is built from the same mCommunityId and mPageAnchor that loadData sends. Footer
 * state, the page anchor and the refresh indicator are updated by the REST callbacks and gate
 * further page loads on scroll.
 */
package com.taltevo.android.vendor.modual.bulletinmanage.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.BulletinFilterCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.modual.launchpad.view.FilterView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.rest.community.ListCommunitiesBySceneRequest;
import com.taltevo.android.rest.org.QueryOrgTopicByCategoryRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.actionbarpulltorefresh.PullToRefreshAttacher;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;

import java.util.ArrayList;
import java.util.List;

public class BulletinManageFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>, PullToRefreshAttacher.OnRefreshListener, RestCallback, UiSceneView.OnUiSceneRetryListener {
    /**
     * Request ids, the loader id and the activity request code live in separate namespaces, so the
     * repeated value 1 does not collide.
     */
    private static final int REST_ID_LIST_POSTS = 2;
    private static final int REST_ID_GET_FILTERS = 1;
    private final static int LOADER_ID_ALL = 1;
    private static final int REQUEST_CODE_CREATE_BULLETIN = 1;

    /**
     * Built once when the class loads, from the application context. Its null data means choosing
     * it clears the community filter.
     */
    private static final FilterView.FilterItem mFilterAll = new FilterView.FilterItem(TaltevoApp.getContext().getString(Res.string(TaltevoApp.getContext(), "all")), 0, null);

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private View mLayoutAuthorityLimit;

    private FrameLayout mRoot;

    private PullToRefreshAttacher mPullToRefreshAttacher;
    private PostAdapter mAdapter;

    private ChangeNotifier mNotifier;
    /**
     * Stays false until the first post-list response or error, so the create menu item appears
     * only after that.
     */
    private boolean mBulletinCreateEnable = false;
    private PostHandler mPostHandler;
    private PlayVoice mPlayVoice;
    /**
     * Null means no community filter.
     */
    private Long mCommunityId;
    /**
     * Null requests the first page; each post-list response replaces it with the next anchor.
     */
    private Long mPageAnchor = null;
    private FilterView mFilterView;
    private boolean mHasNext = true;
    /**
     * True only while the finger drives the scroll, so onScroll ignores layout passes and
     * programmatic scrolls such as the smooth scroll to top.
     */
    private boolean isUserOperation;

    private UiSceneView mUiSceneView;

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, BulletinManageFragment.class);
    }

    public static void actionActivity(Context context, Bundle extras) {
        FragmentLaunch.launch(context, BulletinManageFragment.class.getName(), extras);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout root to be a FrameLayout; initViews later adds the scene
        // view on top of it.
        mRoot = (FrameLayout) inflater.inflate(Res.layout(getActivity(), "fragment_bulletin_manage"), container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first, because initData uses mFilterView and mUiSceneView. The filter
        // request then refreshes whatever initData read from the cache.
        initViews();
        initData();
        loadCommunityFilters();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The create entry is added once, and only after mBulletinCreateEnable is set.
        if(mBulletinCreateEnable && menu.findItem(Res.id(getActivity(), "menu_option_new")) == null) {
            getActivity().getMenuInflater().inflate(Res.menu(getActivity(), "menu_post_create"), menu);
        }
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is resolved at runtime through Res, the same way onPrepareOptionsMenu looks up
        // the item it adds.
        int menuOptionNew = Res.id(getActivity(), "menu_option_new");
        boolean handled;
        if (item.getItemId() == menuOptionNew) {
            Intent intent = PostEditorActivity.buildIntent(getActivity(), PostCategory.BULLETIN, 0L, 0L);
            startActivityForResult(intent, REQUEST_CODE_CREATE_BULLETIN);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroyView() {
        // Releases the voice player and unregisters the cache observer. The fields are nulled so a
        // repeated call skips them.
        if(null != mPlayVoice) {
            mPlayVoice.quit();
            mPlayVoice = null;
        }

        if(null != mNotifier) {
            mNotifier.unregister();
            mNotifier = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful create reloads the list, from the first page and scrolled to the top.
        if(resultCode == FragmentActivity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_CREATE_BULLETIN:
                    loadFirstPageAndScrollToTop();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initPostHandler() {
        mPlayVoice = TaltevoApp.getPlayVoice();
        // Routes post actions through this fragment's executeRequest and progress UI. cancel and
        // onComplete do nothing, and onError returns false. requestForResult ignores the listener,
        // so results come back through this fragment's onActivityResult.
        mPostHandler = new PostHandler(getActivity(), mPlayVoice) {

            @Override
            public void call(Request request) {
                BulletinManageFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
            }

            @Override
            public void progressShow() {
                BulletinManageFragment.this.showProgress();
            }

            @Override
            public void progressHide() {
                BulletinManageFragment.this.hideProgress();
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
                return false;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent,
                                         int requestCode) {
                BulletinManageFragment.this.startActivityForResult(intent, requestCode);
            }
        };
    }

    private void initViews() {
        setTitle(Res.string(getActivity(), "bulletin_manage"));
        initPostHandler();
        mFilterView = new FilterView(getActivity(), mOnFilterChangedListener);
        mFilterView.setAvatarVisible(false);
        mLoadingFooter = new LoadingFooter(getActivity());
        mListView = (ListView) findViewById(Res.id(getActivity(), "listview"));
        // ListView on older platform versions requires headers and footers to be added before
        // setAdapter, so these come first.
        mListView.addHeaderView(mFilterView.getView());
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
        mAdapter.noTargetDisplay(true);
        mListView.setAdapter(mAdapter);
        mListView.setHeaderDividersEnabled(false);
        // addPullToRefreshAttacher creates mPullToRefreshAttacher, so it must run before
        // setRefreshableView.
        addPullToRefreshAttacher();
        mPullToRefreshAttacher.setRefreshableView(mListView, this);
        mLayoutAuthorityLimit = findViewById(Res.id(getActivity(), "layout_authority_limit"));
        // Wraps the list to show the loading, failed and success states. Its view is stacked in
        // mRoot above the list.
        mUiSceneView = new UiSceneView(getActivity(), mListView);
        mUiSceneView.setOnRetryListener(this);
        mRoot.addView(mUiSceneView.getView());
        initListener();

    }

    private void initListener(){
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }
    private void addPullToRefreshAttacher() {
        // Create a new instance of PullToRefreshAttacher
        PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
        options.headerInAnimation = Res.anim(getActivity(), "pulldown_fade_in");
        options.headerOutAnimation = Res.anim(getActivity(), "pulldown_fade_out");
        options.refreshScrollDistance = 0.3f;
        options.headerLayout = Res.layout(getActivity(), "pull_to_refresh_header");

        mPullToRefreshAttacher = new PullToRefreshAttacher(getActivity(), options);
        mPullToRefreshAttacher.setRefreshing(false);
    }

    private void initData() {
        // Uses the same key the communities request reports, so filters saved by an earlier
        // response appear at once, before the network answers.
        List<FilterView.FilterItem> filterItemList = BulletinFilterCache.get(getActivity(), generateCommunityFiltersApiKey(), CommunityDTO.class);
        // updateFilter also calls loadData, so the first post-list request goes out here.
        updateFilter(filterItemList);

        // A cache hit shows content straight away. A null or empty cache keeps the loading state
        // until the communities response arrives.
        if (filterItemList != null && filterItemList.size() != 0) {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
        }

        // Watches the post cache; onContentDirty restarts the loader when that content changes.
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_POST, this).register();

        // Runs after updateFilter, so the loader's key uses the community chosen there.
        getLoaderManager().initLoader(LOADER_ID_ALL, null, this);

    }

    /**
     * Must set the same fields as loadData. If the two drift apart, the loader's api_key filter
     * will not match the key the post-list request reports.
     */
    private String generateOrgTopicApiKey() {
        QueryOrganizationTopicCommand cmd = new QueryOrganizationTopicCommand();
        cmd.setContentCategory(PostCategory.BULLETIN.getCode());
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        cmd.setCommunityId(mCommunityId);
        cmd.setPageAnchor(mPageAnchor);
        cmd.setForumId(ForumHelper.getDefaultForumId());
        QueryOrgTopicByCategoryRequest request = new QueryOrgTopicByCategoryRequest(getActivity(), cmd);
        return request.getApiKey();
    }

    /**
     * Mirrors loadCommunityFilters for the same reason: the cache is read and written under this
     * key.
     */
    private String generateCommunityFiltersApiKey() {
        ListCommunitiesBySceneCommand command = new ListCommunitiesBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(), command);
        return request.getApiKey();
    }


    /**
     * Requests the page at mPageAnchor for mCommunityId. The response is handled in onRestComplete
     * under REST_ID_LIST_POSTS, and the posts reach the screen only through the cache loader.
     */
    private void loadData() {
        QueryOrganizationTopicCommand cmd = new QueryOrganizationTopicCommand();
        cmd.setContentCategory(PostCategory.BULLETIN.getCode());
        cmd.setOrganizationId(EntityHelper.getEntityContextId());
        cmd.setCommunityId(mCommunityId);
        cmd.setPageAnchor(mPageAnchor);
        cmd.setForumId(ForumHelper.getDefaultForumId());
        QueryOrgTopicByCategoryRequest request = new QueryOrgTopicByCategoryRequest(getActivity(), cmd);
        request.setRestCallback(this);
        request.setId(REST_ID_LIST_POSTS);
        executeRequest(request.call());
    }

    private void loadCommunityFilters() {
        ListCommunitiesBySceneCommand command = new ListCommunitiesBySceneCommand();
        command.setSceneToken(SceneHelper.getToken());
        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(getActivity(), command);
        request.setId(REST_ID_GET_FILTERS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Rebuilds the filter header and loads the first page for the selected item. Examples: zero
     * communities give [All]; one gives just that community, with no All; three give [All, A, B,
     * C]. mHasNext and the footer are not reset here.
     */
    private void updateFilter(List<FilterView.FilterItem> filterItemList) {
        List<FilterView.FilterItem> filters = new ArrayList<>();
        if (filterItemList != null) {
            filters.addAll(filterItemList);
        }
        if (filters.size() == 0 || filters.size() > 1) {
            filters.add(0, mFilterAll);
        }
        mFilterView.reset(filters);
        // A selected item with null data, such as All, clears the community filter.
        if (mFilterView.getCurrentItem() != null && mFilterView.getCurrentItem().data != null) {
            mCommunityId = ((CommunityDTO) mFilterView.getCurrentItem().data).getId();
        } else {
            mCommunityId = null;
        }
        mPageAnchor = null;
        loadData();
    }

    /**
     * Resets paging and shows the refresh indicator. Called on pull-to-refresh, on a filter change
     * and after a successful create.
     */
    public void loadFirstPageAndScrollToTop(){
        ListViewUtils.smoothScrollListViewToTop(mListView);
        mPullToRefreshAttacher.setRefreshing(true);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        mHasNext = true;
        loadData();
    }

    private FilterView.OnFilterChanged mOnFilterChangedListener = new FilterView.OnFilterChanged() {
        @Override
        public void onFilterChanged(FilterView.FilterItem item) {
            // The All item carries null data, so selecting it clears mCommunityId.
            if (item != null && item.data != null) {
                CommunityDTO dto = (CommunityDTO) item.data;
                mCommunityId = dto.getId();
            } else {
                mCommunityId = null;
            }

            loadFirstPageAndScrollToTop();
        }
    };

    @Override
    public void onUiSceneRetry() {
        // Only the communities request is retried; its success reloads posts through updateFilter.
        loadCommunityFilters();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header row. getItemAtPosition resolves through the header-wrapped
        // adapter, and a header added with addHeaderView(View) yields null data. The cast assumes
        // every other item is a Post.
        Object o = mListView == null ? null : mListView.getItemAtPosition(position);
        if (null != o) {
            Post post = (Post)o;
            // Detail opens only when the forum id and the post id are both present.
            if(null != post.getPostDTO() && null != post.getPostDTO().getForumId() && null != post.getPostDTO().getId()) {
                PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId());
            }
        }
    }

    @Override
    public void onRefreshStarted(View view) {
        loadFirstPageAndScrollToTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                isUserOperation = false;
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when the user scrolls to the bottom. Example: one header, one footer
        // and ten posts give a total of 12; with first visible 5 and visible count 7, the last
        // index is 12, which is not below 12, so loading proceeds using mPageAnchor.
        if (!isUserOperation) {
            return;
        }
        // Loading means a request is in flight; TheEnd means there are no more pages until a
        // reset.
        if (mLoadingFooter.getState() == LoadingFooter.State.Loading ||
                mLoadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        final int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (lastVisibleItem < totalItemCount) {
            return;
        }

        if(totalItemCount == 0) {
            return;
        }
        // Only the header and footer are present, with no post rows.
        if (totalItemCount == (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())) {
            return;
        }

        if(mAdapter.getCount() > 0) {
            loadData();
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // isAdded keeps the loader manager from being used after the fragment has detached.
        if(uri == CacheProvider.CacheUri.CONTENT_POST && isAdded()) {
            // Restarting calls onCreateLoader again, so the query picks up the current community
            // and anchor.
            getLoaderManager().restartLoader(LOADER_ID_ALL, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Newest posts first.
        String sortOrder = "create_time" + " DESC ";
        String where = "api_key = ?";
        // The key is fixed when the loader is created. Later changes to mCommunityId or
        // mPageAnchor reach the query only when the loader is restarted.
        String[] whereArgs = new String[]{generateOrgTopicApiKey()};
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, where, whereArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(null != mAdapter) {
            mAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(null != mAdapter) {
            // Detaches the cursor when the loader resets, so the adapter stops using its data.
            mAdapter.changeCursor(null);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_GET_FILTERS:
                // Turns each non-null community into a filter item, passes the list to
                // updateFilter, and saves it under the request's api key, the key initData reads
                // on the next open.
                CommunityListCommunitiesBySceneRestResponse restResponse = (CommunityListCommunitiesBySceneRestResponse) response;
                ListCommunitiesBySceneResponse listCommunitiesBySceneResponse = restResponse.getResponse();
                if (listCommunitiesBySceneResponse != null) {

                    List<CommunityDTO> communityDTOs = listCommunitiesBySceneResponse.getDtos();
                    if (communityDTOs != null) {
                        List<FilterView.FilterItem> filterItemList = new ArrayList<>();
                        for (CommunityDTO dto : communityDTOs) {
                            if(dto != null) {
                                // A null community id becomes 0 for the item id; the DTO itself is
                                // kept as the item's data.
                                filterItemList.add(new FilterView.FilterItem(dto.getName(), (dto.getId() == null ? 0 : dto.getId()), dto));
                            }
                        }
                        updateFilter(filterItemList);
                        BulletinFilterCache.updateAll(getActivity(), request.getApiKey(), filterItemList);
                        return true;
                    }
                }

                // Reached when the response or its list is null; the filter header is hidden and
                // the current posts stay.
                mFilterView.hide();
                break;
            case REST_ID_LIST_POSTS:
                // Rebuilding the menu lets onPrepareOptionsMenu add the create item now that the
                // flag is set.
                mBulletinCreateEnable = true;
                getActivity().invalidateOptionsMenu();
                if (mPullToRefreshAttacher != null) {
                    mPullToRefreshAttacher.setRefreshComplete();
                }
                updateUiSceneView(UiSceneView.UiScene.LOADING_SUCCESS);
                // The next onScroll load uses this anchor. mHasNext decides the footer state
                // below.
                mHasNext = ((QueryOrgTopicByCategoryRequest)request).isHasNext();
                mPageAnchor = ((QueryOrgTopicByCategoryRequest)request).getNextAnchor();

                // An empty page clears the list at once instead of waiting for the cache loader.
                if(((QueryOrgTopicByCategoryRequest)request).isEmpty()) {
                    mAdapter.swapCursor(null);
                }

                // TheEnd stops onScroll from requesting more pages until
                // loadFirstPageAndScrollToTop resets the footer.
                if(mHasNext) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                }

                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        boolean handled = true;
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshComplete();
        }
        mLoadingFooter.setState(LoadingFooter.State.Error);
        // 100001: no permission for this content
        if (errorCode == 100001) {
            authorityLimit();
        } else {
            switch (request.getId()) {
                case REST_ID_GET_FILTERS:
                    // A failed filter load shows the failed scene, whose retry calls
                    // onUiSceneRetry.
                    updateUiSceneView(UiSceneView.UiScene.LOADING_FAILED);
                    break;
                case REST_ID_LIST_POSTS:
                    mBulletinCreateEnable = true;
                    // Guards getActivity, which can be null once the fragment has left its
                    // activity.
                    if(isAdded() && !isFinishing()) {
                        getActivity().invalidateOptionsMenu();
                    }
                    // False reports the post-list error as not handled here.
                    handled = false;
                    break;
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
                // QUIT shows the failed scene, unless the no-permission layout is showing.
                updateUiSceneView(UiSceneView.UiScene.LOADING_FAILED);
                break;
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


    /**
     * Shows the no-permission layout, clears its click listener and hides the scene view. From
     * then on updateUiSceneView keeps the scene view hidden.
     */
    private void authorityLimit() {
        mLayoutAuthorityLimit.setVisibility(View.VISIBLE);
        mLayoutAuthorityLimit.setOnClickListener(null);
        mUiSceneView.hide();
    }

    private void updateUiSceneView(UiSceneView.UiScene uiScene) {
        // A visible no-permission layout takes priority over every loading state.
        if(mLayoutAuthorityLimit.getVisibility() == View.VISIBLE) {
            mUiSceneView.hide();
        } else {
            mUiSceneView.updateUIStatus(uiScene);
        }
    }

}

package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.rest.org.ListGrabTaskTopicsRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.actionbarpulltorefresh.PullToRefreshAttacher;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.taskmanage.Option;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.organization.ListTaskPostsCommand;
import com.taltevo.rest.ui.privilege.EntrancePrivilege;

/**
 * Shows the task posts that can be grabbed in one community, with paging, pull-to-refresh and a
 * loading footer. Data does not go from the response straight into the list: a request is sent
 * with a command built from the current fields, and the list reads post cache rows whose api_key
 * matches a key derived from that same command. A ChangeNotifier on the post content URI restarts
 * the loader when the cache changes. mPageAnchor carries paging state: it is null for the first
 * page and is replaced by the anchor of the next page after each response. The footer state
 * controls whether scrolling may fetch another page.
 */
public class TaskListForGrabFragment extends BaseFragment implements RestCallback,
        ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Loader ids and REST ids are separate numbering spaces, so both can be 1.
     */
    private static final int LOADER_ID_TASK_FOR_GRAB = 1;
    private static final int REST_ID_LIST_GRAB_TASK_POSTS = 1;

    private static final String KEY_COMMUNITY_ID = "community_id";
    private static final String KEY_ENTRANCE_PRIVILEGE = "entrance_privilege";

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private PostAdapter mAdapter;
    private long mCommunityId;
    private EntrancePrivilege mEntrancePrivilege;

    private ChangeNotifier mNotifier;

    private PlayVoice mPlayVoice;
    private PostHandler mPostHandler;

    /**
     * Fixed to GRAB; it is sent in every command and passed on to the detail screen.
     */
    private Option mOption = Option.GRAB;
    /**
     * Null means the first page; set from the next-page anchor that each response returns.
     */
    private Long mPageAnchor;

    public static void actionActivity(Context context, Long communityId, String entrancePrivilege) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_COMMUNITY_ID, communityId == null ? 0 : communityId);
        // The privilege may be null; parseArguments then leaves mEntrancePrivilege null.
        bundle.putString(KEY_ENTRANCE_PRIVILEGE, entrancePrivilege);
        FragmentLaunch.launch(context, TaskListForGrabFragment.class.getName(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_task_list_for_grab"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: the arguments feed the command, the post handler must exist before
        // the adapter is built, and the views must exist before initData starts the first load.
        parseArguments();
        initPostHandler();
        initViews();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Releases the voice player and the content listener together with the views; the fields
        // are set to null so a later call does nothing.
        if (mPlayVoice != null) {
            mPlayVoice.quit();
            mPlayVoice = null;
        }
        if (mNotifier != null) {
            mNotifier.unregister();
            mNotifier = null;
        }
        super.onDestroyView();
    }

    // ---------------------------------------- init ----------------------------------------
    private void parseArguments() {
        mCommunityId = getArguments().getLong(KEY_COMMUNITY_ID, 0);
        String entrancePrivilege = getArguments().getString(KEY_ENTRANCE_PRIVILEGE);
        // A null or empty privilege leaves the field null, which is sent as null in the command
        // and as an empty string to the detail screen.
        if(!Utils.isNullString(entrancePrivilege)){
            mEntrancePrivilege = EntrancePrivilege.fromCode(entrancePrivilege);
        }
    }

    private void initPostHandler() {
        mPlayVoice = TaltevoApp.getPlayVoice();
        // Only request execution and progress display are forwarded to this fragment; the other
        // callbacks have no effect here.
        mPostHandler = new PostHandler(getActivity(), mPlayVoice) {
            @Override
            public void call(Request request) {
                TaskListForGrabFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void progressShow() {
                TaskListForGrabFragment.this.showProgress();
            }

            @Override
            public void progressHide() {
                TaskListForGrabFragment.this.hideProgress();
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

            }
        };
    }

    private void initViews() {
        setTitle(Res.string(getActivity(), "task_manage_action_grab"));
        mListView = (ListView) findViewById(Res.id(getActivity(), "listview"));
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added before setAdapter, which ListView on older platforms requires.
        mListView.addFooterView(mLoadingFooter.getView());
        mAdapter = new PostAdapter(getActivity(), mPostHandler, mListView);
        mAdapter.noTargetDisplay(true);
        mListView.setAdapter(mAdapter);

        addPullToRefreshAttacher();
        mPullToRefreshAttacher.setRefreshableView(mListView, mOnRefreshListener);

        initListener();
    }

    private void initData() {
        // Registered before the first fetch so that cache writes caused by the first response
        // already restart the loader.
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_POST, this).register();
        getLoaderManager().initLoader(LOADER_ID_TASK_FOR_GRAB, null, this);
        loadFirstPageAndScrollToTop();
    }

    private void initListener() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnScrollListener(mOnScrollListener);
    }

    private void addPullToRefreshAttacher() {
        PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
        options.headerInAnimation = Res.anim(getActivity(), "pulldown_fade_in");
        options.headerOutAnimation = Res.anim(getActivity(), "pulldown_fade_out");
        options.refreshScrollDistance = 0.3f;
        options.headerLayout = Res.layout(getActivity(), "pull_to_refresh_header");
        mPullToRefreshAttacher = new PullToRefreshAttacher(getActivity(), options);
        mPullToRefreshAttacher.setRefreshing(false);
    }

    // ---------------------------------------- network ----------------------------------------

    private ListTaskPostsCommand generateCommand() {
        // Rebuilt from the current fields on each call, so the key built in generateApiKey
        // reflects the same community, option, privilege and page anchor as the latest fetch.
        ListTaskPostsCommand cmd = new ListTaskPostsCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(mPageAnchor);
        cmd.setOption(mOption.getCode());
        cmd.setCommunityId(mCommunityId);
        cmd.setEntrancePrivilege(mEntrancePrivilege == null ? null : mEntrancePrivilege.getCode());
        return cmd;
    }

    private void listGrabTaskTopics() {
        ListGrabTaskTopicsRequest request = new ListGrabTaskTopicsRequest(getActivity(), generateCommand());
        request.setId(REST_ID_LIST_GRAB_TASK_POSTS);
        request.setRestCallback(this);
        // The request object prepared by call() is what is actually handed to the fragment's
        // request queue.
        executeRequest(request.call());
    }

    // ---------------------------------------- event call ----------------------------------------
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Defaults apply to any unmatched request id: the footer then goes back to Idle and
        // nothing is cleared.
        boolean hasNext = true;
        boolean isEmpty = false;
        switch (request.getId()) {
            case REST_ID_LIST_GRAB_TASK_POSTS:
                hasNext = ((ListGrabTaskTopicsRequest) request).isHasNext();
                mPageAnchor = ((ListGrabTaskTopicsRequest) request).getNextPageAnchor();
                isEmpty = ((ListGrabTaskTopicsRequest) request).isEmpty();
                break;
        }

        if (isEmpty) {
            // An empty result removes the cursor so that old rows do not stay on screen when the
            // loader has nothing new to deliver.
            mAdapter.swapCursor(null);
        }
        // For example, when hasNext is false the footer becomes TheEnd, and onScroll then stops
        // asking for more pages.
        mLoadingFooter.setState(hasNext ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshComplete();
        }
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // While the footer shows Loading, onScroll will not start another page request,
                // which prevents duplicate fetches.
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case DONE:
            case QUIT:
                if (mPullToRefreshAttacher != null) {
                    mPullToRefreshAttacher.setRefreshComplete();
                }
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
        }
    }

    public void loadFirstPageAndScrollToTop() {
        // Called on the first load and on pull-to-refresh; clearing the anchor makes the next
        // request fetch page one.
        ListViewUtils.smoothScrollListViewToTop(mListView);
        mLoadingFooter.setState(LoadingFooter.State.Idle);
        mPageAnchor = null;
        listGrabTaskTopics();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post post = (Post) mListView.getItemAtPosition(position);
            // The footer row has no data object, so tapping it yields null and is ignored.
            if (post == null) {
                return;
            }

            PostDetailActivity.actionActivity(getActivity(),
                    post.getPostDTO().getForumId(),
                    post.getPostDTO().getId(),
                    mOption.getCode(),
                    mEntrancePrivilege == null ? "" : mEntrancePrivilege.getCode());
        }
    };

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        // Set only once the user drags the list, so scroll callbacks caused by layout or data
        // changes never trigger paging.
        private boolean isUserOperation;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_IDLE:
                    isUserOperation = false;
                    break;

                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isUserOperation = true;
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (isUserOperation) {
                if (mLoadingFooter.getState() != LoadingFooter.State.Loading
                        && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                    // Fires when the last row is visible, the list is not made up of only its
                    // header and footer, and the adapter has posts. For example, with 20 posts and
                    // the footer, totalItemCount is 21; first visible 15 plus 6 visible is 21,
                    // which is at least 21, so the next page is requested.
                    if ((firstVisibleItem + visibleItemCount >= totalItemCount) && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mAdapter.getCount() > 0) {
                        listGrabTaskTopics();
                    }
                }
            }
        }
    };

    private PullToRefreshAttacher.OnRefreshListener mOnRefreshListener = new PullToRefreshAttacher.OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            loadFirstPageAndScrollToTop();
        }
    };


    // ---------------------------------------- db ----------------------------------------
    private String generateApiKey(int restId) {
        // Returns an empty string for any unknown REST id.
        String apiKey = "";
        switch (restId) {
            case REST_ID_LIST_GRAB_TASK_POSTS:
                ListTaskPostsCommand cmd = generateCommand();
                ListGrabTaskTopicsRequest request = new ListGrabTaskTopicsRequest(getActivity(), cmd);
                apiKey = request.getApiKey();
                break;
        }
        return apiKey;
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Any change to posts restarts the loader, which builds a fresh key from the current
        // fields.
        getLoaderManager().restartLoader(LOADER_ID_TASK_FOR_GRAB, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Rows are filtered by the key of the current request and listed newest first.
        String selection = "api_key = ?";
        String sortBy = "create_time DESC ";

        switch (id) {
            case LOADER_ID_TASK_FOR_GRAB:
                // The key is computed when the loader is created, so it follows the page anchor
                // and the other fields as they are at that moment.
                String[] selectionArgs = new String[] { generateApiKey(REST_ID_LIST_GRAB_TASK_POSTS) };
                loader = new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, selectionArgs, sortBy);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each finished load replaces the adapter's cursor with the new query result.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor when the loader resets so that the adapter no longer reads from it.
        mAdapter.changeCursor(null);
    }
}

/*
 * Shows one task-status tab as a paged list backed by the post cache. onViewCreated builds the
 * list and footer, registers a change listener on the post cache URI, starts a cursor loader over
 * that cache and requests the first page. Each response stores the next page anchor and sets the
 * footer state, and scrolling to the bottom asks for the next page while the footer is Idle. A
 * cache change restarts the loader, so rows reach the list through the loader rather than from the
 * response. The tab's status, community, manage type and privilege come only from the arguments
 * set by newInstance.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.modual.taskmanage.rest.ListTaskTopicsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.android.volley.Request;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.organization.ListTaskPostsCommand;

/**
 * One status tab of the task manager: the tasks of that status (all or the user's own, by manage
 * type), paged from the server into the post cache and shown from it.
 */
public class TaskListFragment extends BaseFragment implements RestCallback, ChangeNotifier.ContentListener,
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String KEY_TASK_STATUS = "task_status";
    private static final String KEY_COMMUNITY_ID = "community_id";
    private static final String KEY_MANAGE_TYPE = "manage_type";
    private static final String KEY_ENTRANCE_PRIVILEGE = "entrance_privilege";

    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    private PostAdapter mAdapter;
    private ChangeNotifier mNotifier;
    /**
     * Anchor sent with the next request. It is null for the first page and afterwards holds
     * whatever the last response gave as its next anchor.
     */
    private Long mPageAnchor;

    /**
     * This is the only place the arguments are set, and every other method reads them through
     * getArguments, so create the fragment through this factory.
     */
    public static TaskListFragment newInstance(byte taskStatus, long communityId, int manageType, String entrancePrivilege) {
        Bundle args = new Bundle();
        args.putByte(KEY_TASK_STATUS, taskStatus);
        args.putLong(KEY_COMMUNITY_ID, communityId);
        args.putInt(KEY_MANAGE_TYPE, manageType);
        args.putString(KEY_ENTRANCE_PRIVILEGE, entrancePrivilege);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_task_list_for_grab"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(Res.id(getActivity(), "listview"));
        mLoadingFooter = new LoadingFooter(getActivity());
        mListView.addFooterView(mLoadingFooter.getView());
        // Routes the adapter's own requests through this fragment's executeRequest and its
        // progress indicator. Cancel, completion, errors and result requests from the adapter are
        // ignored here.
        mAdapter = new PostAdapter(getActivity(), new PostHandler(getActivity(), TaltevoApp.getPlayVoice()) {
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
            }
        }, mListView);
        mAdapter.noTargetDisplay(true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // Watches the post cache URI so that onContentDirty can restart the loader. This
        // registration is paired with the unregister in onDestroyView.
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_POST, this).register();
        getLoaderManager().initLoader(0, null, this);
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated. Without it, each recreated view would
        // leave one more listener registered.
        mNotifier.unregister();
        super.onDestroyView();
    }

    /**
     * Builds the command from the arguments plus the current page anchor. loadData sends it, while
     * onCreateLoader only reads its api key; constructing the request sends nothing.
     */
    private ListTaskTopicsRequest newRequest() {
        ListTaskPostsCommand cmd = new ListTaskPostsCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setPageAnchor(mPageAnchor);
        // The manage type is stored as an int in the arguments but sent as a byte, so Option codes
        // such as MINE's 2 pass through unchanged.
        cmd.setOption((byte) getArguments().getInt(KEY_MANAGE_TYPE));
        cmd.setTaskStatus(getArguments().getByte(KEY_TASK_STATUS));
        cmd.setCommunityId(getArguments().getLong(KEY_COMMUNITY_ID));
        cmd.setEntrancePrivilege(getArguments().getString(KEY_ENTRANCE_PRIVILEGE));
        return new ListTaskTopicsRequest(getActivity(), cmd);
    }

    private void loadData() {
        ListTaskTopicsRequest request = newRequest();
        // This fragment becomes the callback, so onRestStateChanged, onRestComplete and
        // onRestError drive the footer state.
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ListTaskTopicsRequest req = (ListTaskTopicsRequest) request;
        // The anchor is saved first so that the next loadData continues after this page.
        mPageAnchor = req.getNextPageAnchor();
        // When the request reports no results, the adapter's cursor is cleared so the list shows
        // nothing instead of older rows.
        if (req.isEmpty()) {
            mAdapter.swapCursor(null);
        }
        // Idle lets onScroll ask for more pages; TheEnd stops further loads.
        mLoadingFooter.setState(req.isHasNext() ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Error is not Idle, so onScroll stops requesting pages after a failure.
        mLoadingFooter.setState(LoadingFooter.State.Error);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Moving the footer off Idle while a page is in flight stops onScroll from starting a
        // second request for the same anchor.
        if (state == RestRequestBase.RestState.RUNNING) {
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks the ListView rather than the adapter, because the position may be the footer row,
        // whose item is not a Post and is skipped by the check below.
        Object item = mListView.getItemAtPosition(position);
        if (item instanceof Post) {
            Post post = (Post) item;
            PostDetailActivity.actionActivity(getActivity(), post.getPostDTO().getForumId(), post.getPostDTO().getId(),
                    (byte) getArguments().getInt(KEY_MANAGE_TYPE), getArguments().getString(KEY_ENTRANCE_PRIVILEGE));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Total items include the footer. For example, with 20 posts plus the footer the total is
        // 21, and first visible 12 with 9 visible gives 21 >= 21, which triggers a load. The count
        // check stops repeated loads while the list is still empty and the footer alone is on
        // screen.
        if (mLoadingFooter.getState() == LoadingFooter.State.Idle && mAdapter.getCount() > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadData();
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Skipped once the fragment is detached, because rebuilding the loader needs the loader
        // manager and getActivity.
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Limits the cursor to cached rows stored under this tab's api key, newest first. A new
        // request is built each time the loader is created, so the key comes from the command as
        // it stands then, including the current page anchor.
        return new CursorLoader(getActivity(), CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION,
                "api_key = ?", new String[]{newRequest().getApiKey()}, "create_time DESC ");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }
}

/*
 * Shows a pull-to-refresh, paged list of rental sites for one resource type and opens a site's
 * detail screen or the reservation records from it. Arguments from the RentalActionData give the
 * resource type, whether to filter by community, and the pay mode. The anonymous
 * ResourceReserveHandler sends each site query through the fragment and reports back through
 * onStateChanged, onComplete and onError. Those callbacks share pageAnchor, the rentalSiteDTOs
 * list and mLoadingMore with the scroll listener, so a null anchor always means "first page,
 * replace the list". The records menu chooses its target screen by pay mode.
 */
package com.taltevo.android.vendor.modual.resourcereservation.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.resourcereservation.ResourceReserveHandler;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ReservationRecordActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.adapter.ResourceDefaultPageAdapter;
import com.taltevo.android.vendor.modual.workflow.MyTaskApplyActivity;
import com.android.volley.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.common.RentalActionData;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesCommandResponse;
import com.taltevo.rest.rentalv2.FindRentalSitesRestResponse;
import com.taltevo.rest.rentalv2.NormalFlag;
import com.taltevo.rest.rentalv2.RentalSiteDTO;
import com.taltevo.rest.rentalv2.admin.PayMode;
import com.taltevo.rest.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ResourceDefaultPageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UiSceneView.OnUiSceneRetryListener {

    private static final String TAG = ResourceDefaultPageFragment.class.getSimpleName();

    /**
     * Resource type whose sites are listed; sent with every site query and also used as the owner
     * id when opening records.
     */
    private Long mResourceTypeId;

    private CommunityDTO mCommunityDTO;
    /**
     * Community sent with each query; stays null when community filtering is not needed, so sites
     * are not narrowed to one community.
     */
    private Long mCurrentCommunityId;
    private Byte mCommunityFilterFlag;
    private Byte mPayMode;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UiSceneView mUiSceneView;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ResourceDefaultPageAdapter mAdapter;

    private ResourceReserveHandler mHandler;

    /**
     * Anchor for the next page; null asks for the first page, and onRequestComplete clears the
     * list only for anchorless requests.
     */
    private Long pageAnchor = null;
    /**
     * Same list instance the adapter renders, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<RentalSiteDTO> rentalSiteDTOs = new ArrayList<>();

    /**
     * Updated on every scroll so the idle-state check can tell whether the end of the list is
     * showing.
     */
    private int lastVisibleItem;

    /**
     * Blocks a second next-page query while one is still running; every finishing, quitting or
     * failing site query resets it.
     */
    private boolean mLoadingMore = false;

    /**
     * Stores the action data under the same key that parseArguments reads, so the two must stay in
     * sync.
     */
    public static ResourceDefaultPageFragment newInstance(RentalActionData data) {
        ResourceDefaultPageFragment fragment = new ResourceDefaultPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_rental_action_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the fragment in its own screen through FragmentLaunch, passing a display name along
     * with the action data under the shared key.
     */
    public static void actionActivity(Context context, String displayName, RentalActionData data) {
        Bundle args = new Bundle();
        args.putString("displayName", displayName);
        args.putSerializable("key_rental_action_data", data);
        FragmentLaunch.launch(context, ResourceDefaultPageFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_default_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!Utils.isNullString(mActionBarTitle)) {
            setTitle(mActionBarTitle);
        }

        // initData must run before initListener because the listeners use mAdapter and mHandler,
        // which are only created in initData.
        initView();
        initData();
        initListener();
    }

    /**
     * 解析参数
     */
    private void parseArguments() {
        if (getArguments().getSerializable("key_rental_action_data") != null) {
            RentalActionData actionData = (RentalActionData) getArguments().getSerializable("key_rental_action_data");
            if (actionData != null) {
                mResourceTypeId = actionData.getResourceTypeId();
                // A missing filter flag falls back to NONEED and a missing pay mode to ONLINE_PAY,
                // so later checks only see explicit codes.
                mCommunityFilterFlag = actionData.getCommunityFilterFlag() != null ?
                        actionData.getCommunityFilterFlag() : NormalFlag.NONEED.getCode();
                mPayMode = actionData.getPayMode() != null ? actionData.getPayMode() : PayMode.ONLINE_PAY.getCode();
            }
        }
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);

        FrameLayout frameRoot = (FrameLayout) findViewById(R.id.frame_root);
        // The scene view wraps the refresh layout so it can switch between loading, empty and
        // failed states over the list.
        mUiSceneView = new UiSceneView(getContext(), mSwipeRefreshLayout);
        mUiSceneView.setFailedMsg(R.string.activity_shots_loading_failed);
        mUiSceneView.setEmptyMsg(R.string.resource_reservation_empty_hint);
        // A zero delay shows the empty or failed state as soon as it is set.
        mUiSceneView.setEmptyOrFailedShowDelayMillis(0);
        frameRoot.addView(mUiSceneView.getView());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
    }

    private void initListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(new ResourceDefaultPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes rentalSiteDTOs directly, so clicks rely on adapter rows lining
                // up with the list; the site is passed to the detail screen as JSON.
                RentalSiteDTO dto = rentalSiteDTOs.get(position);
                ResourceDetailActivity.actionActivity(getContext(), GsonHelper.toJson(dto));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Fires only when scrolling stops with the last adapter position visible; for
                // example, with an item count of 21 the check passes once lastVisibleItem is 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    // Stop-loading-more is set when a response has no next anchor, and together
                    // with mLoadingMore it keeps end-of-list scrolling from repeating the query.
                    if (!mAdapter.isStopLoadingMore() && !mLoadingMore) {
                        mLoadingMore = true;
                        mHandler.findRentalSites(mCurrentCommunityId, mResourceTypeId, pageAnchor);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });

        mUiSceneView.setOnRetryListener(this);
    }

    private void initData() {
        mAdapter = new ResourceDefaultPageAdapter(rentalSiteDTOs);
        mRecyclerView.setAdapter(mAdapter);

        // Network requests go through the fragment's executeRequest; progress and
        // result-forwarding hooks are left empty because the refresh spinner and scene view show
        // progress instead.
        mHandler = new ResourceReserveHandler(getActivity()) {
            @Override
            public void call(Request request) {
                ResourceDefaultPageFragment.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                request.cancel();
            }

            @Override
            public void progressShow() {

            }

            @Override
            public void progressHide() {

            }

            @Override
            public void onStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (request.getId()) {
                    // 查询资源列表
                    case 17:
                        switch (state) {
                            case DONE:
                                mLoadingMore = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                                break;
                            case QUIT:
                                mLoadingMore = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (mAdapter.getItemCount() <= 1) {
                                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                                }
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                ResourceDefaultPageFragment.this.onRequestComplete(request, response);
            }

            @Override
            public boolean onError(RestRequestBase request, int errCode, String errDesc) {
                boolean handle = false;
                switch (request.getId()) {
                    case 17:
                        mLoadingMore = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (mAdapter.getItemCount() <= 1) {
                            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                            handle = true;
                        }
                        break;
                }
                return handle;
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {

            }
        };

        // With the NEED flag, queries start from the current community, a placeholder "all"
        // community is prepared and the namespace's communities are requested; any other flag
        // leaves the community id null.
        if (mCommunityFilterFlag != null && mCommunityFilterFlag == NormalFlag.NEED.getCode()) {
            mCommunityDTO = new CommunityDTO();
            mCommunityDTO.setName(getString(R.string.all));
            mCurrentCommunityId = EntityHelper.getCurrentCommunityId();
            mHandler.listCommunityByNamespace();
        } else {
            mCurrentCommunityId = null;
        }

        // First page load, sent with the still-null anchor.
        mHandler.findRentalSites(mCurrentCommunityId, mResourceTypeId, pageAnchor);
    }

    private void onRequestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 17:
                // An anchorless request is a first-page load from startup, refresh or retry, so
                // old rows are dropped only when its response arrives.
                if (((FindRentalSitesCommand) request.getCommand()).getAnchor() == null) {
                    rentalSiteDTOs.clear();
                    mAdapter.notifyDataSetChanged();
                }

                FindRentalSitesCommandResponse respond = ((FindRentalSitesRestResponse) response).getResponse();
                if (respond != null) {
                    // The response's next anchor becomes the one for the following scroll load.
                    // For example, if the first page brings 20 sites and anchor 55, the next load
                    // sends 55; a reply without an anchor stops further loads.
                    pageAnchor = respond.getNextPageAnchor();
                    mAdapter.setStopLoadingMore(pageAnchor == null);

                    // An empty or missing site list adds nothing but still updates the anchor
                    // above.
                    if (CollectionUtils.isNotEmpty(respond.getRentalSites())) {
                        rentalSiteDTOs.addAll(respond.getRentalSites());
                        mAdapter.notifyDataSetChanged();
                    }
                }

                // The empty scene is checked only after a first-page load, using the same
                // item-count threshold of one as the failure paths.
                if (((FindRentalSitesCommand) request.getCommand()).getAnchor() == null) {
                    if (mAdapter.getItemCount() <= 1) {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }
                }
                break;
        }
    }

    /**
     * 不在首页时显示预约记录菜单
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!(getActivity() instanceof MainActivity)) {
            inflater.inflate(R.menu.menu_reservation_record, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        boolean mild = true;
        if (item.getItemId() == R.id.action_reservation_record) {

            // Online payment opens the plain reservation record list; offline payment and
            // approval-then-online payment open the workflow application list instead. Any other
            // pay mode falls through to the default handling below.
            switch (PayMode.fromCode(mPayMode)) {
                case ONLINE_PAY:
                    ReservationRecordActivity.actionActivity(getContext(), mResourceTypeId);
                    return mild;
                case OFFLINE_PAY:
                case APPROVE_ONLINE_PAY:
                    //工作流形式
                    Bundle bundle = new Bundle();
                    bundle.putByte("searchType", FlowCaseSearchType.APPLIER.getCode());
                    bundle.putByte("caseStatus", (byte) -1);
                    bundle.putBoolean("needEvaluate", true);
                    // The user id is added only when a cached user exists; the other workflow
                    // filters are always set.
                    UserInfo userInfo = UserCacheSupport.get(getContext());
                    if (userInfo != null) {
                        bundle.putLong("userId", userInfo.getId());
                    }
                    bundle.putLong("moduleId", 40400);
                    bundle.putLong("ownerId", mResourceTypeId);

                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the task screen in
                    // the back stack instead of stacking a new one.
                    MyTaskApplyActivity.actionActivity(getContext(), bundle, getString(R.string.title_appointment_record), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    return mild;
            }

        }
        mild = super.onOptionsItemMildSelected(item);
        return mild;
    }

    @Override
    public void onRefresh() {
        loadFirstPageFromRemote();
    }

    /**
     * Resetting the anchor to null first makes onRequestComplete treat the reply as a new first
     * page and replace the list.
     */
    private void loadFirstPageFromRemote() {
        pageAnchor = null;
        mHandler.findRentalSites(mCurrentCommunityId, mResourceTypeId, pageAnchor);
    }

    @Override
    public void onUiSceneRetry() {
        loadFirstPageFromRemote();
    }

}

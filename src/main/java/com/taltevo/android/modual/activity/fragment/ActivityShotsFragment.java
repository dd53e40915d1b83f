/*
 * Shows a paged list of activities either near the user's location (COMMUNITY scope) or across the
 * city (CITY scope). COMMUNITY first resolves a location through MapHelper and then requests data,
 * while CITY requests data straight away. Each page is fetched with a ListActivitiesByTagRequest
 * whose replies come back to this fragment as the RestCallback. Replies fill activityDTOs, move
 * nextPageAnchor forward and set the LoadingFooter state. That footer state decides whether
 * scrolling to the bottom may request the next page. A local broadcast carrying a tag filter
 * restarts paging from the first page.
 */
package com.taltevo.android.modual.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.taltevo.android.Platform;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.modual.activity.ActivityScope;
import com.taltevo.android.modual.activity.adapter.ActivityShotsAdapter;
import com.taltevo.android.modual.activity.adapter.ActivityShotsForEnterpriseAdapter;
import com.taltevo.android.rest.activity.ListActivitiesByTagRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.map.LocateResultListener;
import com.taltevo.android.sdk.map.LocationMsg;
import com.taltevo.android.sdk.map.MapHelper;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.ui.user.ListNearbyActivitiesBySceneCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll, item-click, click and REST listener, so all paging state lives in the
 * fields below.
 */
public class ActivityShotsFragment extends BaseFragment implements AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener , View.OnClickListener , RestCallback{

    /**
     * Argument key holding the ActivityScope code passed to newInstance.
     */
    public static final String KEY_SCOPE = "key_scope";

    private ListView listView;
    private View emptyView;

    private TextView tvStatus;
    private ProgressBar progressBar;

    /**
     * Drives which of progress bar, status text, list or empty view updateUi shows; retry clicks
     * on tvStatus branch on it.
     */
    private UiScene uiScene = UiScene.LOADING;

    private BaseAdapter adapter;
    /**
     * Backing rows handed to whichever adapter initData builds; onRestComplete clears this list on
     * a first-page reply and appends to it on later pages.
     */
    private List<ActivityDTO> activityDTOs = new ArrayList<>();

    private LoadingFooter loadingFooter;

    /**
     * True after a touch scroll starts and false once scrolling goes idle, so onScroll only pages
     * after a user gesture, not after layout changes.
     */
    private boolean isUserOperation = false;

    /**
     * Null means the next request asks for the first page; a reply stores the server's next anchor
     * here, and a null anchor there means there are no more pages.
     */
    private Long nextPageAnchor = null;
    /**
     * Latest command sent; onRestComplete ignores replies whose command is not this instance.
     */
    private ListNearbyActivitiesBySceneCommand currentCmd;

    private String tags;
    /**
     * Last accepted location fix; stays null until a fix of an accepted type arrives, and an
     * earlier fix is kept when a later lookup fails.
     */
    private LocationMsg mLocationMsg;

    private MapHelper mMapHelper;

    private ActivityScope scope = ActivityScope.COMMUNITY;

    /**
     * Stores the scope as its int code in the arguments, so it survives fragment re-creation and
     * is read back in parseArguments.
     */
    public static ActivityShotsFragment newInstance(int scope) {
        ActivityShotsFragment fragment = new ActivityShotsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SCOPE, scope);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * A missing key falls back to the COMMUNITY code.
     */
    private void parseArguments(){
        Bundle bundle = getArguments();
        scope = ActivityScope.fromCode(bundle.getInt(KEY_SCOPE, ActivityScope.COMMUNITY.getCode()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getContext(), "fragment_activities"), container, false);
        // Scope must be parsed before initData, which decides between locating and loading
        // directly from it.
        parseArguments();
        initViews(view);
        initData();
        return view;
    }


    @Override
    public void onDestroy() {
        // Pairs with the receiver registration in initData.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initViews(View view){
        tvStatus = (TextView) view.findViewById(Res.id(getContext(), "tv_status"));
        progressBar = (ProgressBar) view.findViewById(Res.id(getContext(), "progress_loading"));
        listView = (ListView)view.findViewById(Res.id(getContext(),"list_activities"));
        loadingFooter = new LoadingFooter(getActivity());
        // The footer counts as a list row, which onScroll and onItemClick take into account.
        listView.addFooterView(loadingFooter.getView());

        emptyView = view.findViewById(Res.id(getContext(), "layout_empty"));
        TextView tvHint = (TextView)view.findViewById(Res.id(getContext(), "tv_hint"));
        tvHint.setText(Res.string(getContext(), "nearby_activity_empty_hint"));

    }

    /**
     * Chooses the row adapter from the build's platform code, wires listeners, starts the first
     * load and listens for filter-change broadcasts.
     */
    private void initData(){

        switch (Platform.fromCode(TaltevoApp.getBuildConfigs().platform)){
            case ENTERPRISE:
                adapter = new ActivityShotsForEnterpriseAdapter(getActivity(), activityDTOs);
                break;
            default:
                adapter = new ActivityShotsAdapter(getActivity(), activityDTOs);
                break;
        }

        // The observer runs emptyCheck whenever updateUi calls notifyDataSetChanged.
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        tvStatus.setOnClickListener(this);

        // Nearby listing needs a location first; locate's callback calls loadData once the lookup
        // finishes.
        if (scope == ActivityScope.COMMUNITY) {
            locate();
        } else {
            loadData();
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter("com.taltevo.android.shenye.localaction.activity_shots_filter_change"));

    }

    /**
     * Maps uiScene to view visibility; only the default branch shows emptyView, other branches
     * leave it as it is, and emptyCheck hides it again.
     */
    private void updateUi(){
        switch (uiScene){
            case LOCATING:
            case LOADING:
                tvStatus.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                break;
            case LOCATE_FAILED:

                tvStatus.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

                tvStatus.setText(Res.string(getActivity(), "activity_shots_locate_failed"));

                break;
            case LOADING_FAILED:

                tvStatus.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);

                tvStatus.setText(Res.string(getActivity(), "activity_shots_loading_failed"));

                break;
            case LOADING_SUCCESS:

                tvStatus.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // notifyDataSetChanged also triggers emptyCheck through dataSetObserver, which
                // hides the list again if it is still empty.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                tvStatus.setVisibility(View.GONE);

                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Any scope other than COMMUNITY and CITY requests nothing.
     */
    private void loadData(){
        switch (scope){
            case COMMUNITY:
                listNearBy();
                break;
            case CITY:
                listActivityAll();
                break;
            default:
                break;
        }
    }

    /**
     * Restarts from the first page with the new tag; setting the footer to Idle first is required,
     * because the list methods only request while the footer is Idle.
     */
    public void resetFilter(String tags){
        this.tags = tags;
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * Same as resetFilter but drops the tag filter.
     */
    public void reset(){
        tags = null;
        nextPageAnchor = null;
        loadingFooter.setState(LoadingFooter.State.Idle);
        loadData();
    }

    /**
     * Skips the request while a page is loading, after the end or after an error; with no location
     * it shows the locate-failed state instead of requesting.
     */
    private void listNearBy(){
        if(loadingFooter.getState() == LoadingFooter.State.Idle) {
            if (mLocationMsg == null) {
                uiScene = UiScene.LOCATE_FAILED;
                updateUi();
            } else {
                request(1);
            }
        }
    }

    /**
     * Same Idle guard as listNearBy, without any location check.
     */
    private void listActivityAll(){
        if(loadingFooter.getState() == LoadingFooter.State.Idle) {
            request(2);
        }
    }

    /**
     * Passes null rather than a value that Utils.isNullString rejects, so the request carries no
     * tag filter.
     */
    private String getTags(){
        return Utils.isNullString(tags) ? null : tags;
    }

    /**
     * Builds a 10-item page request; range is sent as the command's scope byte, 1 from listNearBy
     * and 2 from listActivityAll. Nothing is sent once the fragment is detached.
     */
    private void request(int range){
        if (isAdded() && getActivity() != null) {
            ListNearbyActivitiesBySceneCommand cmd = new ListNearbyActivitiesBySceneCommand();
            cmd.setSceneToken(SceneHelper.getToken());
            cmd.setTag(getTags());
            cmd.setScope((byte) range);
            cmd.setPageAnchor(nextPageAnchor);
            cmd.setPageSize(10);
            // Recorded before sending so that only this request's reply is applied by
            // onRestComplete.
            currentCmd = cmd;
            ListActivitiesByTagRequest request = new ListActivitiesByTagRequest(getActivity(), cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    /**
     * The MapHelper is created once and reused for retries; onStop forwards to it.
     */
    private void locate(){
        if(mMapHelper == null) {
            mMapHelper = new MapHelper(getActivity());
        }
        mMapHelper.locate(new LocateResultListener() {
            @Override
            public void locateResult(LocationMsg locationMsg) {
                switch (locationMsg.getLocateType()){
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeCacheLocation:
                    case BDLocation.TypeOffLineLocation:
                    case 68:
                    case BDLocation.TypeNetWorkLocation:
                        mLocationMsg = locationMsg;
                        loadData();
                        break;
                    // Other result types keep the previous mLocationMsg, so loadData either reuses
                    // an older fix or shows the locate-failed state.
                    default:
                        loadData();
                        break;
                }
            }
        });
    }

    private void syncUserLocation(BDLocation location){

    }

    /**
     * Tapping the status text retries whichever step failed: locating again, or reloading from the
     * first page with the list cleared.
     */
    @Override
    public void onClick(View v){
        if(v.getId() == Res.id(getContext(), "tv_status")){

            switch (uiScene){
                case LOCATE_FAILED:
                    locate();
                    uiScene = UiScene.LOCATING;
                    updateUi();

                    break;
                case LOADING_FAILED:
                    activityDTOs.clear();
                    // Clearing the anchor and setting the footer to Idle let loadData pass its
                    // guard and request page one.
                    nextPageAnchor = null;
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    loadData();
                    uiScene = UiScene.LOADING;
                    updateUi();

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row returns no item here, so the null check makes taps on it do nothing.
        ActivityDTO activityDTO = (ActivityDTO) listView.getItemAtPosition(position);
        if(activityDTO != null){
            PostDetailActivity.actionActivity(getActivity(), activityDTO.getForumId().longValue(), activityDTO.getPostId().longValue());
        }
    }

    /**
     * Fling states fall to the default branch and leave the flag unchanged, so a fling after a
     * touch scroll can still trigger paging.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState){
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
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(isUserOperation) {
            if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd) return;
            // Loads more when the last row is visible and real data rows exist. Example: 10 items
            // plus 1 footer give totalItemCount 11; with firstVisibleItem 5 and 6 rows visible, 5
            // + 6 = 11 >= 11, so the next page is requested.
            if (firstVisibleItem + visibleItemCount >= totalItemCount
                    && totalItemCount != 0
                    && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                    && adapter.getCount() > 0) {
                loadData();
            }
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A reply to a request that a later one (e.g. after a filter change) superseded is dropped.
        if (request == null || response == null || request.getCommand() != currentCmd) return false;

        // Stays Default if the reply holds no ListActivitiesReponse, and updateUi then shows the
        // empty view.
        uiScene = UiScene.Default;

        if(request instanceof ListActivitiesByTagRequest){

            ListActivitiesByTagRequest getRequest = (ListActivitiesByTagRequest)request;

            if(getRequest.getCommand() != null && getRequest.getCommand() instanceof ListNearbyActivitiesBySceneCommand) {
                // A null anchor on the sent command marks a first-page request, so the old rows
                // are replaced rather than appended to.
                if(((ListNearbyActivitiesBySceneCommand)request.getCommand()).getPageAnchor() == null){
                    activityDTOs.clear();
                }
            }
        }

        if(response instanceof ListActivitiesByTagRestResponse){
            ListActivitiesReponse resp = ((ListActivitiesByTagRestResponse) response).getResponse();

            if(resp != null){

                this.nextPageAnchor = resp.getNextPageAnchor();

                List<ActivityDTO> list = resp.getActivities();
                if(list != null && list.size() > 0) {
                    activityDTOs.addAll(list);
                }

                // Here the footer may still be Loading, in which case emptyCheck does nothing; the
                // notifyDataSetChanged in updateUi below runs it again after the footer state is
                // set.
                if(activityDTOs == null || activityDTOs.size() == 0) {
                    emptyCheck();
                }

                // A null next anchor marks the last page, and TheEnd stops onScroll from
                // requesting more.
                if(nextPageAnchor == null){
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }else{
                    loadingFooter.setState(LoadingFooter.State.Idle);
                }

                uiScene = UiScene.LOADING_SUCCESS;
            }
        }
        updateUi();
        return true;
    }

    /**
     * Footer Error blocks further paging until a retry or filter reset sets it to Idle; the
     * full-screen failure state appears only if no rows are shown yet.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        loadingFooter.setState(LoadingFooter.State.Error);

        if(adapter.getCount() == 0) {
            uiScene = UiScene.LOADING_FAILED;
            updateUi();
        }
        return false;
    }

    /**
     * RUNNING shows the footer spinner, plus the full-screen spinner when the list is empty.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

        switch (state){
            case RUNNING:
                loadingFooter.setState(LoadingFooter.State.Loading);

                if(adapter.getCount() == 0) {
                    uiScene = UiScene.LOADING;
                    updateUi();
                }
                break;
            case DONE:
            case QUIT:
                loadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:
                break;
        }
    }


    /**
     * Toggles between list and empty view by adapter count, but only while attached and not
     * loading, so an empty list is not shown as empty mid-request.
     */
    private void emptyCheck(){

        if(isAdded() && loadingFooter.getState() != LoadingFooter.State.Loading) {

            if(adapter.getCount() == 0){
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Keeps the empty view in step with each notifyDataSetChanged on the adapter.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver(){
        @Override
        public void onChanged() {
            emptyCheck();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * Applies a tag filter sent as the key_activity_shots_filter extra of the filter-change action
     * and reloads from page one.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null || !intent.getAction().equalsIgnoreCase("com.taltevo.android.shenye.localaction.activity_shots_filter_change")){
                return;
            }
            String filter = intent.getExtras().getString("key_activity_shots_filter");
            resetFilter(filter);
        }
    };

    /**
     * Detaches the observer so the adapter no longer calls back into this fragment's views.
     */
    @Override
    public void onDestroyView() {
        if(adapter != null){
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroyView();
    }

    /**
     * Forwards the stop to MapHelper if a location lookup was ever started.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(mMapHelper != null) {
            mMapHelper.onStop();
        }
    }

    /**
     * Display states consumed by updateUi; Default shows the empty view.
     */
    private enum UiScene{
        Default,
        LOCATING,
        LOCATE_FAILED,
        LOADING,
        LOADING_SUCCESS,
        LOADING_FAILED
    }
}

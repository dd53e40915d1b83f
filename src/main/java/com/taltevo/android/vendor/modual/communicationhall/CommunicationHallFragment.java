/*
 * Shows a paged list of activities filtered by tag and category, ten per request, and opens the
 * post detail for a tapped row. newInstance stores a JSON string; initData parses it into tag and
 * categoryId, binds the adapter over activityDTOs, and loads the first page. Touch-scrolling to
 * the bottom loads the next page using nextPageAnchor, and the LoadingFooter state acts as the
 * gate that lets a request through. A response is used only if it belongs to currentCmd, and a
 * request with no anchor replaces the list. uiScene chooses which of the spinner, status text and
 * list is shown, and a data-set observer switches the empty view.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.modual.activity.adapter.ActivityShotsForEnterpriseAdapter;
import com.taltevo.android.rest.activity.ListActivitiesByNamespaceIdAndTagRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.common.ExchangeHallActionData;

import java.util.ArrayList;
import java.util.List;

public class CommunicationHallFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener, RestCallback{

	public static final String KEY_DATA = "key_data";

	private ProgressBar progressBar;
	private TextView tvStatus;
	private ListView listView;
	private ActivityShotsForEnterpriseAdapter adapter;
	private LoadingFooter loadingFooter;
	private View emptyView;

	private enum UiScene{
		LOADING,
		LOADING_SUCCESS,
		LOADING_FAILED
	}

	private UiScene uiScene = UiScene.LOADING;
	private List<ActivityDTO> activityDTOs = new ArrayList<>();

	/**
	 * Null asks for the first page. Each response sets it, and a null value after a page with rows
	 * marks the end.
	 */
	private Long nextPageAnchor = null;
	/**
	 * Compared by identity in onRestComplete, so a response to an older request, for example one
	 * sent before resetFilter, is ignored.
	 */
	private ListActivitiesByNamespaceIdAndTagCommand currentCmd;
	/**
	 * Set only by a touch scroll and cleared at idle, so onScroll calls from layout changes do not
	 * page. A fling leaves the flag as the touch scroll set it.
	 */
	private boolean isUserOperation = false;
	private ExchangeHallActionData exchangeHallActionData;
	private String tag;
	private Long categoryId;

	public static CommunicationHallFragment newInstance(String data){
		CommunicationHallFragment fragment = new CommunicationHallFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_DATA, data);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Res.layout(getContext(), "fragment_activities"), container, false);
		// initData uses the views looked up here, so initViews must run first.
		initViews(view);
		initData();
		return view;
	}

	private void initViews(View view){
		tvStatus = (TextView) view.findViewById(Res.id(getContext(), "tv_status"));
		progressBar = (ProgressBar) view.findViewById(Res.id(getContext(), "progress_loading"));
		listView = (ListView) view.findViewById(Res.id(getContext(), "list_activities"));
		loadingFooter = new LoadingFooter(getActivity());
		listView.addFooterView(loadingFooter.getView());
		emptyView = view.findViewById(Res.id(getContext(), "layout_empty"));
		TextView tvHint = (TextView) view.findViewById(Res.id(getContext(), "tv_hint"));
		tvHint.setText(Res.string(getContext(), "nearby_activity_empty_hint"));
	}

	private void initData(){
		Bundle arguments = getArguments();
		String data = arguments.getString(KEY_DATA);
		// Empty or absent data leaves tag and categoryId null, which requests the list without a
		// filter.
		if(!TextUtils.isEmpty(data)){
			exchangeHallActionData = GsonHelper.fromJson(data, ExchangeHallActionData.class);
			tag = exchangeHallActionData.getTag();
			categoryId = exchangeHallActionData.getCategoryId();
		}
		adapter = new ActivityShotsForEnterpriseAdapter(getActivity(), activityDTOs);
		// Every notifyDataSetChanged now runs emptyCheck; onDestroyView removes this observer.
		adapter.registerDataSetObserver(dataSetObserver);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		tvStatus.setOnClickListener(this);
		loadData();
	}

	/**
	 * The empty view is not handled here; emptyCheck shows or hides it when the data changes.
	 */
	private void updateUi(){
		switch (uiScene){
			case LOADING:
				tvStatus.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case LOADING_FAILED:
				tvStatus.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				tvStatus.setText(Res.string(getContext(), "activity_shots_loading_failed"));
				break;
			case LOADING_SUCCESS:
				tvStatus.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if(null != adapter){
					adapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private void loadData(){
		// Only an Idle footer sends a request, which blocks duplicates while Loading and after
		// TheEnd or Error. The reset paths therefore set Idle first.
		if(loadingFooter.getState() == LoadingFooter.State.Idle) {
			ListActivitiesByNamespaceIdAndTagCommand cmd = new ListActivitiesByNamespaceIdAndTagCommand();
			cmd.setNamespaceId(TaltevoApp.getBuildConfigs().namespaceId);
			cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
			cmd.setTag(tag);
			cmd.setCategoryId(categoryId);
			cmd.setPageSize(10);
			cmd.setPageAnchor(nextPageAnchor);
			// Kept so that onRestComplete can match a response to the latest request.
			currentCmd = cmd;
			ListActivitiesByNamespaceIdAndTagRequest request = new ListActivitiesByNamespaceIdAndTagRequest(getActivity(), cmd);
			request.setRestCallback(this);
			executeRequest(request.call());
		}
	}

	/**
	 * Old rows stay visible until the first page arrives; its null anchor makes onRestComplete
	 * clear them.
	 */
	public void resetFilter(String tag, Long categoryId) {
		this.tag = tag;
		this.categoryId = categoryId;
		nextPageAnchor = null;
		loadingFooter.setState(LoadingFooter.State.Idle);
		loadData();
	}

	public void reset() {
		tag = null;
		categoryId = null;
		nextPageAnchor = null;
		loadingFooter.setState(LoadingFooter.State.Idle);
		loadData();

	}

	@Override
	public void onClick(View view) {
		if(view.getId() == Res.id(getContext(), "tv_status")){
			// Only the failed state reacts to a tap. The list is emptied so that the RUNNING
			// callback sees zero rows and also keeps the LOADING scene.
			switch (uiScene){
				case LOADING_FAILED:
					activityDTOs.clear();
					nextPageAnchor = null;
					loadingFooter.setState(LoadingFooter.State.Idle);
					loadData();
					uiScene = UiScene.LOADING;
					updateUi();
					break;
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Going through the list view means a tap on the footer yields its null data item, which
		// the null check then skips.
		ActivityDTO activityDTO = (ActivityDTO) listView.getItemAtPosition(position);
		if(activityDTO != null){
			PostDetailActivity.actionActivity(getActivity(), activityDTO.getForumId(), activityDTO.getPostId());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				isUserOperation = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				isUserOperation = true;
				break;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(isUserOperation){
			//处理加载更多数据逻辑
			if(loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd){
				return ;
			}
			// Loads when the last visible row reaches the end and there are real rows. For
			// example, with 10 rows plus the footer, totalItemCount is 11, and first 5 plus 6
			// visible is 11, so it loads.
			if(firstVisibleItem + visibleItemCount >= totalItemCount &&
					totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() &&
					adapter.getCount() > 0){
				//处理加载更多数据逻辑
				loadData();
			}
		}
	}

	@Override
	public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
		if(null != response && response instanceof ListActivitiesByTagRestResponse){
			ListActivitiesReponse resp = ((ListActivitiesByTagRestResponse) response).getResponse();
			if(null != resp && request.getCommand() == currentCmd){
				nextPageAnchor = resp.getNextPageAnchor();
				List<ActivityDTO> list = resp.getActivities();
				ListActivitiesByNamespaceIdAndTagCommand cmd = (ListActivitiesByNamespaceIdAndTagCommand) request.getCommand();
				// No anchor means the first page, so the list restarts from scratch.
				if(cmd.getPageAnchor() == null){
					activityDTOs.clear();//加载首页时重置数据源
					if(list == null || list.size() == 0){//首先加载数据为空处理页面
						emptyCheck();
					}
				}
				if(list != null && list.size() > 0){//数据加载成功
					activityDTOs.addAll(list);//已加载获取到的数据
					// A page with rows but no next anchor is the last one. An empty page also ends
					// paging.
					if(nextPageAnchor == null){//已经加载完了所有数据
						loadingFooter.setState(LoadingFooter.State.TheEnd);
					}else{//可以继续加载
						loadingFooter.setState(LoadingFooter.State.Idle);
					}
				}else{//已经加载完了所有数据
					loadingFooter.setState(LoadingFooter.State.TheEnd);
				}
				// updateUi calls notifyDataSetChanged, which in turn runs emptyCheck through the
				// observer.
				uiScene = UiScene.LOADING_SUCCESS;
				updateUi();
			}
		}
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
		// The full failure screen shows only when nothing has loaded; otherwise the loaded rows
		// stay and only the footer shows Error.
		loadingFooter.setState(LoadingFooter.State.Error);
		if(adapter.getCount() == 0){//无数据时显示加载失败
			uiScene = UiScene.LOADING_FAILED;
			updateUi();
		}
		return false;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
		switch (state){
			case RUNNING:
				loadingFooter.setState(LoadingFooter.State.Loading);
				if(adapter.getCount() == 0){
					uiScene = UiScene.LOADING;
					updateUi();
				}
				break;
			// DONE has no break, so it shares QUIT's branch and returns the footer to Idle.
			case DONE:

			case QUIT:
				loadingFooter.setState(LoadingFooter.State.Idle);
				break;
		}
	}


	private DataSetObserver dataSetObserver = new DataSetObserver() {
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
	 * Skipped when the fragment is detached or a fetch is in progress, so the empty view does not
	 * appear in the middle of a load.
	 */
	private void emptyCheck(){
		if(!isAdded()){
			return ;
		}
		if(loadingFooter.getState() == LoadingFooter.State.Loading){
			return ;
		}
		if(adapter.getCount() == 0){
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in initData so the observer does not outlive the view.
		if(null != adapter){
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		super.onDestroyView();
	}
}

/*
 * Lets the user pick a community from a paged list fetched for the app's configured namespace, and
 * hands the choice to the host CommunityChoosenActivity. onViewCreated wires the adapter, footer
 * and listeners, then requests the first page. Each later page is requested when a touch scroll
 * reaches the list end, sending the anchor returned by the previous response. The LoadingFooter
 * state doubles as the gate that stops requests from overlapping or running past the last page.
 * After each response, update either shows the list, returns a lone community automatically, or
 * calls the activity's notInService.
 */
package com.taltevo.android.community.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.community.CommunityChoosenActivity;
import com.taltevo.android.modual.address.adapter.CommunityListAdapter;
import com.taltevo.android.rest.namespace.ListCommunityByNamespaceRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.namespace.ListCommunityByNamespaceCommand;
import com.taltevo.rest.namespace.ListCommunityByNamespaceRestResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityMatchingFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, RestCallback {
    private CommunityListAdapter mAdapter;
    private ListView mListView;
    private LoadingFooter mLoadingFooter;
    /**
     * Handed to CommunityListAdapter at creation and never reassigned; it is only changed in place
     * (clear, addAll), and notifyDataSetChanged follows each change.
     */
    private List<CommunityDTO> mCommunities = new ArrayList<CommunityDTO>();
    /**
     * Anchor for the next page: null makes the next request fetch the first page, and after each
     * response it holds that response's next anchor, which is null once the server has no more.
     */
    private Long mPageAnchor = null;
    /**
     * Set true when a touch scroll starts and false when scrolling goes idle; a fling leaves it
     * unchanged. onScroll loads nothing unless this is true, so scroll callbacks caused by layout
     * alone do not chain page requests.
     */
    private boolean isUserOperation = false;
    private RelativeLayout mLoadingLayout;

    public CommunityMatchingFragment(){
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Res looks layouts and ids up by name at runtime, so these strings must match resource
        // names in the host app.
        View view = inflater.inflate(Res.layout(getActivity(),"fragment_community_matching"), container, false);
        mLoadingLayout = (RelativeLayout) view.findViewById(Res.id(getActivity(),"layout_loading"));
        mListView = (ListView) view.findViewById(Res.id(getActivity(), "list"));
        // hide action bar
        if(getActivity().getActionBar() != null){
            getActivity().getActionBar().hide();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CommunityListAdapter(getActivity(), mCommunities);
        mLoadingFooter = new LoadingFooter(getActivity());
        // The footer is added as not selectable, so it produces no item clicks and onItemClick
        // positions fall within the adapter's items.
        mListView.addFooterView(mLoadingFooter.getView(), null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // mPageAnchor is still null here, so this requests the first page.
        loadCommunities();
    }

    private void loadCommunities(){
        // Only an Idle footer allows a request: Loading means one is in flight, and TheEnd means
        // the last page has arrived.
        if(mLoadingFooter.getState() == LoadingFooter.State.Idle){
            ListCommunityByNamespaceCommand cmd = new ListCommunityByNamespaceCommand();
            cmd.setNamespaceId(TaltevoApp.getBuildConfigs().namespaceId);
            cmd.setPageAnchor(mPageAnchor);
            ListCommunityByNamespaceRequest request = new ListCommunityByNamespaceRequest(getActivity(), cmd);
            request.setRestCallback(this);
            executeRequest(request.call());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE :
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
        // Loads more only on a user drag that has reached the last row, when no request is running
        // and paging is not over. Counts include the footer, e.g. 20 communities plus 1 footer
        // give total 21; first visible 12 with 9 visible gives 21 >= 21, so the next page loads. A
        // list holding only header and footer views is excluded.
        if(isUserOperation && mLoadingFooter.getState() != LoadingFooter.State.Loading
                && mLoadingFooter.getState() != LoadingFooter.State.TheEnd
                && (firstVisibleItem + visibleItemCount >= totalItemCount)
                && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                && mAdapter.getCount() > 0){
            loadCommunities();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        returnResult(mAdapter.getItem(position));
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The anchor this request carried tells whether the response is a first page, which
        // replaces the list instead of extending it.
        ListCommunityByNamespaceCommand command = (ListCommunityByNamespaceCommand)request.getCommand();
        if(command.getPageAnchor() == null){
            // clear all data
            mCommunities.clear();
        }
        mPageAnchor = ((ListCommunityByNamespaceRestResponse)response).getResponse().getNextPageAnchor();
        List<CommunityDTO> dtos = ((ListCommunityByNamespaceRestResponse)response).getResponse().getCommunities();
        // A null or empty page ends paging even if the server sent a next anchor, so an empty page
        // cannot cause endless reloads.
        if(dtos != null && dtos.size() != 0){
            mCommunities.addAll(dtos);
            // load all data
            if(mPageAnchor == null){
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
            } else {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
        } else {
            // end load, when load null data
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        mAdapter.notifyDataSetChanged();
        update();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // update also runs on failure, so a first load that fails with no data still reaches
        // notInService.
        update();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case RUNNING:
                mLoadingFooter.setState(LoadingFooter.State.Loading);
                break;
            case QUIT:
            case DONE:
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                break;
            default:break;
        }
    }

    private void update(){
        // With more than one community, the list is shown. With exactly one, it is returned
        // without asking the user. With none, the activity is told the namespace has no service.
        if(mAdapter.getCount() > 1){
            // show actionbar
            if(getActivity().getActionBar() != null){
                getActivity().getActionBar().show();
            }
            mListView.setVisibility(View.VISIBLE);
            mLoadingLayout.setVisibility(View.GONE);
        } else if(mAdapter.getCount() == 1){
            returnResult(mAdapter.getItem(0));
        } else if(getActivity() instanceof CommunityChoosenActivity) {
            ((CommunityChoosenActivity)getActivity()).notInService();
        }
    }

    /**
     * Does nothing when the host activity is not a CommunityChoosenActivity.
     */
    private void returnResult(CommunityDTO dto){
        if(getActivity() instanceof CommunityChoosenActivity){
            ((CommunityChoosenActivity)getActivity()).returnResult(dto);
        }
    }



}

/*
 * Lets the user pick one building of the current community from a grid and returns its name to the
 * calling activity. buildIntent builds the launch intent with the currently selected building.
 * onActivityCreated reads that building back before creating the adapter, then requests the
 * buildings with an empty keyword. A UiSceneView laid over the grid shows loading, empty, failed
 * and success states driven by the REST callbacks, and its retry reruns the same request. Tapping
 * a building sets RESULT_OK with its name under KEY_BUILDINGNUM and finishes the activity.
 */
package com.taltevo.android.contacts.neighbors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.neighbors.adapter.BuildingAdapter;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.address.ListBuildingsByKeywordRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.BuildingDTO;
import com.taltevo.rest.address.ListBuildingByKeywordCommand;
import com.taltevo.rest.address.ListBuildingsByKeywordRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * <ul>
 * <li>启动 SwitchBuildingFragment</li>
 * <li>获取楼号信息，类型：{@link BuildingDTO} 列表</li>
 * <li>将选中的楼号信息返回</li>
 * </ul>
 */
public class SwitchBuildingFragment extends BaseFragment implements RestCallback, AdapterView.OnItemClickListener{
    private static final int NET_ID_LOAD_BUILDING_LIST = 1;

    /**
     * Extra key used in both directions: buildIntent puts the current building under it, and
     * onItemClick puts the chosen one in the result, which ApartmentListFragment reads with the
     * same key.
     */
    public static final String KEY_BUILDINGNUM = "key_buildingNum";
    private List<BuildingDTO> buildingList = new ArrayList<>();
    private GridView mGridView;
    private UiSceneView mUiSceneView;
    private String selectedBuildingNum;

    private FrameLayout mRoot;
    private BuildingAdapter mAdapter;
    public static Intent buildIntent(Context context, String selectedBuilding) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        // FragmentLaunch is started as the activity and this extra carries the fragment's class
        // name; the selected building travels in the same intent, so parseArgments reads the
        // activity's intent rather than fragment arguments.
        intent.putExtra("fragment-name", SwitchBuildingFragment.class.getName());
        intent.putExtra(KEY_BUILDINGNUM, selectedBuilding);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRoot is assigned before initViews because initViews adds the UiSceneView's view to it.
        mRoot = (FrameLayout) inflater.inflate(Res.layout(getActivity(), "fragment_switch_building"), container, false);
        initViews(mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // parseArgments must run before initData so the adapter receives the selected building;
        // loadBuildingData runs last so the adapter and grid exist when the response arrives.
        super.onActivityCreated(savedInstanceState);
        parseArgments();
        initData();
        loadBuildingData();
    }

    private void parseArgments() {
        selectedBuildingNum = getActivity().getIntent().getStringExtra(KEY_BUILDINGNUM);
    }

    @SuppressWarnings("ResourceType")
    private void initViews(View view) {
        getActivity().getActionBar().setTitle(Res.string(getActivity(), "switch_building"));

        mGridView = (GridView) view.findViewById(Res.id(getActivity(), "gridview"));
        // UiSceneView wraps the grid, and its view is added to mRoot so the state display sits in
        // the same frame as the grid.
        mUiSceneView = new UiSceneView(getActivity(), mGridView);
        mUiSceneView.setOnRetryListener(new UiSceneView.OnUiSceneRetryListener() {
            @Override
            public void onUiSceneRetry() {
                loadBuildingData();
            }
        });
        mRoot.addView(mUiSceneView.getView());
    }

    private void initData() {
        mAdapter = new BuildingAdapter(getActivity(), buildingList);
        mAdapter.setSelectedBuildingNum(selectedBuildingNum);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    private void loadBuildingData() {
        ListBuildingByKeywordCommand cmd = new ListBuildingByKeywordCommand();
        cmd.setCommunityId(EntityHelper.getCurrentCommunityId());
        // Every load, including retries, sends the same community id and an empty keyword.
        cmd.setKeyword("");
        ListBuildingsByKeywordRequest request = new ListBuildingsByKeywordRequest(getActivity(),cmd);
        request.setId(NET_ID_LOAD_BUILDING_LIST);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // This flag is true only when a building list response was handled, and it is the
        // method's return value.
        boolean handled = false;
        switch (request.getId()) {
            case NET_ID_LOAD_BUILDING_LIST:
                // A null response or one of another type shows the failed state and leaves handled
                // false.
                if (response != null && response instanceof ListBuildingsByKeywordRestResponse) {
                    handleBuildingListResult((ListBuildingsByKeywordRestResponse)response);
                    handled = true;
                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                break;
            default:
                // Responses for unknown request ids also show the failed state.
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
        }
        return handled;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the loading state and QUIT shows the empty state; whichever callback
        // updates the view last decides what stays on screen.
        switch (state) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                break;
            default:
                break;
        }
    }

    private void handleBuildingListResult(ListBuildingsByKeywordRestResponse response) {
        // A null or empty list shows the empty state; otherwise the buildings are appended to
        // buildingList, which the adapter was given in initData, and the grid is refreshed.
        if (response.getResponse() != null && response.getResponse().size() > 0) {
            buildingList.addAll(response.getResponse());
            mAdapter.notifyDataSetChanged();
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
        } else {
            mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds and null checks make a tap on a missing or null entry do nothing, so no
        // result is set and the screen stays open.
        if (buildingList != null && position >= 0 && position < buildingList.size() && buildingList.get(position) != null) {
            Intent data = new Intent();
            data.putExtra(KEY_BUILDINGNUM, buildingList.get(position).getBuildingName());

            // When started from ApartmentListFragment, this result reaches its onActivityResult
            // under REQUEST_CODE_SWITCH_BUILDING, where an empty name is ignored.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}

/*
 * Shows a community picker for task management, but only after the server confirms an entrance
 * privilege for the module given in the launch arguments. onViewCreated reads the arguments,
 * builds the list and status view, then sends the privilege request. On success that request
 * stores the privilege string and chains the community request. A missing privilege, or error code
 * 100001, shows the no-authority layout instead. Both requests report back through this fragment's
 * RestCallback methods, told apart by request id. Picking a community opens the task screen with
 * the stored privilege string and the community id, then finishes this activity.
 */
package com.taltevo.android.vendor.modual.taskmanage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.rest.community.ListCommunitiesBySceneRequest;
import com.taltevo.android.rest.privilege.GetEntranceByPrivilegeRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.vendor.modual.taskmanage.adapter.TaskManageCommunityListAdapter;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.rest.common.TaskManagerActionData;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneResponse;
import com.taltevo.rest.ui.privilege.GetEntranceByPrivilegeCommand;
import com.taltevo.rest.ui.privilege.GetEntranceByPrivilegeResponse;
import com.taltevo.rest.ui.privilege.PrivilegeGetEntranceByPrivilegeRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在小区
 * 逻辑：
 * 先获取权限，有权限则加载园区列表，请选择园区；
 * 无权限，显示无权限页面
 */

public class TaskManageChooseCommunityFragment extends BaseFragment implements RestCallback {
    /**
     * Key shared by actionActivity, which writes the launch data, and parseArguments, which reads
     * it back; the two must stay identical.
     */
    private final static String KEY_ACTION_DATA = "action_data";
    /**
     * Only its module is used, as the module of the privilege request.
     */
    private TaskManagerActionData mTaskManagerActionData;
    /**
     * Made visible only by authorityLimit; nothing here hides it again.
     */
    private View mLayoutAuthorityLimit;

    private FrameLayout mView;
    /**
     * The adapter is built on this same list instance, so addAll followed by notifyDataSetChanged
     * refreshes the ListView without a new adapter.
     */
    private List<CommunityDTO> mList = new ArrayList<>();// 小区
    private ListView mListView;
    private TaskManageCommunityListAdapter mAdapter;
    //数据缺省页
    private UiSceneView mUiSceneView;

    /**
     * Request ids set on each request and switched on in the callbacks to route results.
     */
    private static final int REST_ID_LIST_COMMUNITIES = 1;// 获取小区
    private static final int REST_ID_GET_ENTRANCE_BY_PRIVILEGE = 2;// 获取权限
    /**
     * Stays null until the privilege request returns a non-empty value. The retry listener checks
     * it to choose which request to repeat, and it is passed on to the task screen.
     */
    private String mEntrancePrivilegeStr;

    /**
     * Launch entry point; the action data travels serialized in the fragment's argument Bundle.
     */
    public static void actionActivity(Context context, TaskManagerActionData data) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ACTION_DATA, data);
        FragmentLaunch.launch(context, TaskManageChooseCommunityFragment.class.getName(), args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cast to FrameLayout because initViews adds the status view to it as an extra
        // child.
        mView = (FrameLayout) inflater.inflate(Res.layout(container.getContext(), "fragment_task_manage_choose_community"), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the privilege request reads the module parsed here, and its callbacks use
        // mUiSceneView, which initViews creates.
        parseArguments();
        initViews();
        // 先获取权限，再获取园区列表
        getEntranceByPrivilege();
    }

    private void parseArguments(){
        mTaskManagerActionData = (TaskManagerActionData) getArguments().getSerializable(KEY_ACTION_DATA);
    }

    private void initViews(){
        setTitle(Res.string(getActivity(), "task_manage"));

        mListView = (ListView) findViewById(Res.id(getActivity(), "listview"));
        mAdapter = new TaskManageCommunityListAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);

        mLayoutAuthorityLimit = findViewById(Res.id(getActivity(), "layout_authority_limit"));
        // The status view is tied to the list and added over it inside the root frame; later
        // states drive what is shown.
        mUiSceneView = new UiSceneView(getActivity(), mListView);
        mView.addView(mUiSceneView.getView());
        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);

        initListeners();
    }

    private void initListeners(){
        mListView.setOnItemClickListener(mOnItemClickListener);
        mUiSceneView.setOnRetryListener(mOnUiSceneRetryListener);
    }

    /**
     * If the privilege was never obtained, retry repeats the privilege request. Otherwise only the
     * community list is reloaded, so a failed list load does not re-check the privilege.
     */
    private UiSceneView.OnUiSceneRetryListener mOnUiSceneRetryListener = new UiSceneView.OnUiSceneRetryListener() {
        @Override
        public void onUiSceneRetry() {
            //未获取到权限则重新获取权限，否则重新获取园区
            if (Utils.isNullString(mEntrancePrivilegeStr)) {
                getEntranceByPrivilege();
            }else {
                loadCommunitiesData();
            }
        }
    };

    private void getEntranceByPrivilege(){
        GetEntranceByPrivilegeCommand cmd = new GetEntranceByPrivilegeCommand();
        cmd.setModule(mTaskManagerActionData.getModule());
        cmd.setSceneToken(SceneHelper.getToken());

        GetEntranceByPrivilegeRequest request = new GetEntranceByPrivilegeRequest(this.getActivity(), cmd);
        request.setId(REST_ID_GET_ENTRANCE_BY_PRIVILEGE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void loadCommunitiesData(){
        ListCommunitiesBySceneCommand cmd = new ListCommunitiesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());

        ListCommunitiesBySceneRequest request = new ListCommunitiesBySceneRequest(this.getActivity(), cmd);
        request.setId(REST_ID_LIST_COMMUNITIES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LIST_COMMUNITIES: {
                // The cast relies on the id check above: only the community request carries this
                // id.
                ListCommunitiesBySceneResponse listCommunitiesBySceneResponse = ((CommunityListCommunitiesBySceneRestResponse) response).getResponse();
                if (listCommunitiesBySceneResponse != null) {
                    List<CommunityDTO> list = listCommunitiesBySceneResponse.getDtos();
                    // A null or empty list gives the EMPTY state. For example, three communities
                    // are appended and shown with LOADING_SUCCESS.
                    if (list != null && list.size() != 0) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_SUCCESS);
                    }else {
                        mUiSceneView.updateUIStatus(UiSceneView.UiScene.EMPTY);
                    }
                } else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                return true;
            }
            case REST_ID_GET_ENTRANCE_BY_PRIVILEGE: {
                GetEntranceByPrivilegeResponse getEntranceByPrivilegeResponse = ((PrivilegeGetEntranceByPrivilegeRestResponse) response).getResponse();
                // An empty privilege string is treated the same as no response. It leads to the
                // no-authority layout rather than a retryable failure.
                if (getEntranceByPrivilegeResponse != null && !Utils.isNullString(getEntranceByPrivilegeResponse.getEntrancePrivilege())) {
                    mEntrancePrivilegeStr = getEntranceByPrivilegeResponse.getEntrancePrivilege();
                    loadCommunitiesData();
                }else{
                    authorityLimit();
                }
                return true;
            }
        }
        // Ids this fragment never issued are not handled and return false.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        switch (request.getId()) {
            case REST_ID_LIST_COMMUNITIES: {
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                return true;
            }
            case REST_ID_GET_ENTRANCE_BY_PRIVILEGE: {
                // Only code 100001 on the privilege request shows the no-authority layout. Any
                // other code shows the failed state, whose retry repeats the privilege request
                // because mEntrancePrivilegeStr is still empty.
                if (errCode == 100001) {
                    authorityLimit();
                }else {
                    mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // This covers both requests: each RUNNING shows loading, so the privilege-then-list chain
        // shows loading twice. QUIT ends in the failed state.
        switch (state) {
            case RUNNING:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING);
                break;
            case QUIT:
                mUiSceneView.updateUIStatus(UiSceneView.UiScene.LOADING_FAILED);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CommunityDTO communityDTO = mAdapter.getItem(position);
            // A missing item or community id shows a toast and keeps the user on the list.
            if (communityDTO == null || communityDTO.getId() == null) {
                ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "task_manage_invalid_community"));
                return;
            }

            //传入园区id、有权限标识
            TaskManageFragment.actionActivity(getActivity(), mEntrancePrivilegeStr, communityDTO.getId());
            // Closing this screen after launching the task screen keeps the picker out of the back
            // stack.
            getActivity().finish();
        }
    };

    private void authorityLimit(){
        mLayoutAuthorityLimit.setVisibility(View.VISIBLE);
        // Setting even a null click listener makes the view clickable, so the layout takes taps
        // and stops them from reaching the list beneath.
        mLayoutAuthorityLimit.setOnClickListener(null);
        // Hiding the status view keeps a loading or failed state from covering the no-authority
        // layout.
        mUiSceneView.hide();
    }
}

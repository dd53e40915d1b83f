/*
 * Lets the user pick a forum scope from a two-level expandable list, and then either returns that
 * choice to the caller or shares a cached group to the chosen forum as a new topic. The flat scope
 * list comes from a local cache first and is then replaced by a network response if that response
 * is non-empty. refreshDatas splits the flat list into parallel group and child lists, which the
 * inner adapter reads directly. Clicking a child checks login first; in post mode it finishes the
 * activity with a result, and in recommend mode it opens a dialog that posts a topic. The fields
 * currentForumId and scopeItemId are shared by the click handler and the adapter, which uses them
 * to place the check mark.
 */
package com.taltevo.android.forum.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.TopicSendScopeCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.forum.NewTopicRequest;
import com.taltevo.android.rest.scope.GetTopicSentScopesRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.RecommendDialog;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.main.view.UiSceneView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.group.GroupCardDTO;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.ui.forum.ForumGetTopicSentScopesRestResponse;
import com.taltevo.rest.ui.forum.GetTopicSentScopeCommand;
import com.taltevo.rest.ui.forum.NewTopicBySceneCommand;
import com.taltevo.rest.ui.forum.TopicScopeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the scope-list REST callbacks itself and re-requests the list when the scene view's
 * retry button is pressed.
 */
public class PostVisibleScopeChosenFragment extends BaseFragment
        implements RestCallback, UiSceneView.OnUiSceneRetryListener {
    private static final String TAG = PostVisibleScopeChosenFragment.class.getSimpleName();
    /**
     * Request id that onRestComplete uses to recognise the scope-list response.
     */
    private static final int REST_GET_POST_SCOPE = 1;

    /**
     * The action type sets both the title and what a child click does; any value other than
     * TYPE_RECOMMEND_GROUP behaves as TYPE_POST.
     */
    public static final int TYPE_POST = 1;
    public static final int TYPE_RECOMMEND_GROUP = 2;

    /**
     * The three private keys are input extras read from the launching intent; the three public
     * keys below are the extras put on the result intent.
     */
    private static final String KEY_ACTION_TYPE = "key_action_type";
    private static final String KEY_SCOPE_ID = "key_scope_id";
    private static final String KEY_DEFAULT_ID = "key_default_id";
    public static final String KEY_FORUM_ID = "key_forum_id";
    public static final String KEY_ITEM_ID = "key_item_id";
    public static final String KEY_DISPLAY = "key_display";

    /**
     * Starts as the KEY_DEFAULT_ID extra and is overwritten when a child is picked in post mode.
     */
    private long currentForumId;
    private String scopeDisplay;
    /**
     * In post mode this is the selected scope item id; in recommend mode showRecommendDialog uses
     * it as the id of the cached group to share.
     */
    private long scopeItemId;
    private int actionType = TYPE_POST;
    /**
     * Flat scope list from the cache or the network; refreshDatas derives the two lists below from
     * it.
     */
    private List<TopicScopeDTO> mTopicScopeDTOs = new ArrayList<>();
    private List<TopicScopeDTO> GroupData = new ArrayList<TopicScopeDTO>();
    /**
     * Parallel to GroupData: index i holds the children of GroupData index i, so both lists must
     * always be rebuilt together.
     */
    private List<List<TopicScopeDTO>> ChildrenData = new ArrayList<List<TopicScopeDTO>>();
    private ExpandableListView mListView;
    private ScopeAdapter mAdapter;

    /**
     * Convenience form that always opens in post mode.
     */
    public static Intent buildIntent(Context context, Long scopeId, Long defaultId) {
        return buildIntent(context, TYPE_POST, scopeId, defaultId);
    }

    /**
     * The ids are put as boxed Long extras on an intent for the generic fragment launcher;
     * parseArguments reads them back with a default of 0 when they are absent.
     */
    public static Intent buildIntent(Context context, int type, Long scopeId, Long defaultId) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PostVisibleScopeChosenFragment.class.getName());
        intent.putExtra(KEY_ACTION_TYPE, type);
        intent.putExtra(KEY_SCOPE_ID, scopeId);
        intent.putExtra(KEY_DEFAULT_ID, defaultId);
        return intent;
    }

    /**
     * Launches with no extras, so the fragment runs in post mode with both ids at 0 and no child
     * checked or pre-expanded.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, PostVisibleScopeChosenFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_visible_scope_chosen"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArguments();
        initViews();
        loadFromCache();
        getTopicSendScopes();
        initListener();
    }

    /**
     * Reads from the hosting activity's intent rather than fragment arguments, because buildIntent
     * places the extras there.
     */
    private void parseArguments() {
        actionType = getActivity().getIntent().getIntExtra(KEY_ACTION_TYPE, TYPE_POST);
        scopeItemId = getActivity().getIntent().getLongExtra(KEY_SCOPE_ID, 0L);
        currentForumId = getActivity().getIntent().getLongExtra(KEY_DEFAULT_ID, 0L);
    }

    private void initViews() {
        switch (actionType) {
            case TYPE_RECOMMEND_GROUP:
                setTitle(Res.string(getActivity(), "dialog_share_to"));
                break;
            default:
                setTitle(Res.string(getActivity(), "forum_choose_visible_range"));
                break;
        }
        // The group indicator is cleared because getGroupView draws its own expand or collapse
        // icon.
        mListView = (ExpandableListView) findViewById(Res.id(getActivity(), "list_scope"));
        mAdapter = new ScopeAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);
    }

    private void initListener() {
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click unconsumed.
                onTopicScopeSelect(groupPosition, childPosition);
                return false;
            }
        });
        // Only post mode pre-expands the group that holds the current selection, and it uses the
        // cached data only, because the network list has not arrived yet.
        if (actionType == TYPE_POST) {
            // findGroupId returns a 1-based position with 0 meaning not found; for example, an
            // item whose parent is the third group yields 3 and expands group position 2.
            int groupId = findGroupId(scopeItemId);
            if (0 != scopeItemId && groupId != 0) {
                mListView.expandGroup(groupId - 1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onTopicScopeSelect(int groupPosition, int childPosition) {
        // Nothing happens unless login verification passes.
        if (AccessController.verify(getActivity(), Access.SERVICE)) {//验证登录
            TopicScopeDTO topicScopeDTO = ChildrenData.get(groupPosition).get(childPosition);
            // Children without a forum id cannot be chosen in either mode.
            if (topicScopeDTO != null && topicScopeDTO.getForumId() != null) {
                switch (actionType) {
                    case TYPE_RECOMMEND_GROUP://分享
                        showRecommendDialog(topicScopeDTO.getForumId(), topicScopeDTO.getName());
                        break;
                    default:
                        // The selection is stored first so that update redraws the check mark and
                        // setResult returns these values; setResult then finishes the activity.
                        currentForumId = topicScopeDTO.getForumId();
                        scopeDisplay = topicScopeDTO.getName();
                        scopeItemId = topicScopeDTO.getId();
                        mListView.expandGroup(groupPosition);
                        update();
                        //返回数据
                        setResult();
                        break;
                }
            }
        }
    }

    /**
     * Returns the chosen forum id, display name and item id under the public keys, then closes the
     * hosting activity.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_FORUM_ID, currentForumId);
        intent.putExtra(KEY_DISPLAY, scopeDisplay);
        intent.putExtra(KEY_ITEM_ID, scopeItemId);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Shows the cached list straight away; the adapter is not notified here because it is created
     * in initViews, before this runs.
     */
    private void loadFromCache() {
        mTopicScopeDTOs = TopicSendScopeCache.get(getActivity());
        ELog.d(TAG, "loadFromCache, 获取到 mTopicScopeDTOs = " + mTopicScopeDTOs);
        refreshDatas();
    }

    /**
     * An entry with parent id 0 becomes a group, and its children are the later entries whose
     * parent id equals its id. For example, with the list [A(id 5, parent 0), B(parent 5),
     * C(parent 0), D(parent 5)], the groups are A and C and A's children are B and D. A child
     * listed before its group is not attached to it.
     */
    private void refreshDatas() {
        ELog.d(TAG, "--refreshDatas()-- mTopicScopeDTOs = " + mTopicScopeDTOs);
        GroupData.clear();
        ChildrenData.clear();
        int length = mTopicScopeDTOs.size();
        for (int i = 0; i < length; i++) {
            TopicScopeDTO group = mTopicScopeDTOs.get(i);
            if (group.getParentId() == 0) {
                GroupData.add(group);
                List<TopicScopeDTO> children = new ArrayList<TopicScopeDTO>();
                for (int j = i + 1; j < length; j++) {
                    TopicScopeDTO child = mTopicScopeDTOs.get(j);
                    if (child.getParentId() != null && child.getParentId().equals(group.getId())) {
                        children.add(child);
                    }
                }
                ChildrenData.add(children);
            }
        }
        ELog.d(TAG, "GroupData = " + GroupData + "; ChildrenData = " + ChildrenData);
    }

    /**
     * Finds the item by id and then the position of the group whose id matches its parent id; both
     * ids are compared after conversion to int.
     */
    private int findGroupId(long itemId) {
        TopicScopeDTO targetItem = null;
        for (TopicScopeDTO item : mTopicScopeDTOs) {
            if (itemId == item.getId()) {
                targetItem = item;
                break;
            }
        }
        if (targetItem != null) {
            int parentId = targetItem.getParentId().intValue();
            int groupId = 0;
            for (int i = 0; i < GroupData.size(); i++) {
                int id = GroupData.get(i).getId().intValue();
                if (id == parentId) {
                    groupId = i;
                    return groupId + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Asks for scopes of type "discovery" under the current scene token; the reply comes back
     * through onRestComplete with id REST_GET_POST_SCOPE.
     */
    private void getTopicSendScopes() {
        GetTopicSentScopeCommand cmd = new GetTopicSentScopeCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setScopeType("discovery");

        GetTopicSentScopesRequest request = new GetTopicSentScopesRequest(getActivity(), cmd);
        request.setId(REST_GET_POST_SCOPE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Rebuilds the group and child lists and then notifies the adapter, which reads those lists
     * directly and would otherwise show stale rows.
     */
    private void update() {
        ELog.d(TAG, "--update(); scopeId = " + currentForumId);
        refreshDatas();
        if (mAdapter != null) {
            ELog.d(TAG, "--update(), mTopicScopeDTOs = " + mTopicScopeDTOs);
            // 刷新数据
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_GET_POST_SCOPE:
                ELog.d(TAG, "--onRestComplete--REST_GET_POST_SCOPE--");
                ForumGetTopicSentScopesRestResponse restResponse = (ForumGetTopicSentScopesRestResponse) response;
                List<TopicScopeDTO> dtos = restResponse.getResponse();
                if (dtos != null && dtos.size() > 0) {
                    TopicSendScopeCache.updateAll(getContext(), dtos);
                    mTopicScopeDTOs = dtos;
                    ELog.e(TAG, "--onRestComplete--loadFromNetwork, mTopicScopeDTOs = " + mTopicScopeDTOs);
                    update();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            default:
                break;
        }
    }

    //重试的按钮执行的操作
    @Override
    public void onUiSceneRetry() {
        // Re-issues only the network request; the cached list already shown stays in place until a
        // non-empty response arrives.
        getTopicSendScopes();
    }

    /**
     * Reads GroupData and ChildrenData from the enclosing fragment, so every change to them must
     * be followed by notifyDataSetChanged.
     */
    class ScopeAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;

        public ScopeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return GroupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on ChildrenData having exactly one entry per group, which refreshDatas
            // guarantees.
            return ChildrenData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return GroupData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ChildrenData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(Res.layout(getActivity(), "list_item_post_scope_group"), parent, false);
            }
            GroupHolder holder = getGroupHolder(convertView);
            TopicScopeDTO item = GroupData.get(groupPosition);
            holder.tvGroupName.setText(item.getName());
            // The description template is filled with the group name, or with a hint string when
            // the name is null.
            holder.tvDescription.setText(String.format(
                    getActivity().getString(Res.string(getActivity(), "post_visible_scope_description")),
                    item.getName() == null ?
                            getActivity().getString(Res.string(getActivity(), "post_visible_scope_hint")) : item.getName()));
            // The icon follows the current expansion state on each bind, because recycled views
            // keep the previous image.
            if (isExpanded)
                holder.imgExpand.setImageResource(Res.drawable(getActivity(), "ic_collapse_medium_holo_light"));//展开
            else
                holder.imgExpand.setImageResource(Res.drawable(getActivity(), "ic_expand_medium_holo_light"));//折叠
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(Res.layout(getActivity(), "list_item_post_filter_child"), parent, false);
            }
            ChildHolder holder = getChildHolder(convertView);
            TopicScopeDTO item = ChildrenData.get(groupPosition).get(childPosition);
            holder.tvDisplayName.setText(item.getName());

            // Only one child is checked: the one whose forum id equals currentForumId and whose id
            // equals scopeItemId. Children with no forum id are never checked.
            if (item.getForumId() == null) {
                holder.imgChecked.setVisibility(View.GONE);
            } else {
                if (item.getForumId().equals(currentForumId) && item.getId() != null && item.getId().equals(scopeItemId))
                    holder.imgChecked.setVisibility(View.VISIBLE);
                else
                    holder.imgChecked.setVisibility(View.GONE);
            }
            // Loads the avatar URL into the round image and falls back to a default company
            // drawable.
            RequestManager.applyPortrait(holder.imgAvatar,
                    Res.color(getActivity(), "bg_transparent"),
                    Res.drawable(getActivity(), "ic_post_scope_company_default"),
                    item.getAvatarUrl());

            // The divider is 1 pixel high and pinned to the bottom; the last child's divider spans
            // the full width, while the others are indented by 200 pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (isLastChild)
                params.setMargins(0, 0, 0, 0);
            else
                params.setMargins(200, 0, 0, 0);
            holder.divider.setLayoutParams(params);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches the child row's views so findViewById runs once per inflated row.
     */
    class ChildHolder {

        private TextView tvDisplayName;
        private CircleImageView imgAvatar;
        private ImageView imgChecked;
        private View divider;

        public ChildHolder(View view) {
            tvDisplayName = (TextView) view.findViewById(Res.id(getContext(), "tv_display_name"));
            imgAvatar = (CircleImageView) view.findViewById(Res.id(getContext(), "img_avatar"));
            imgChecked = (ImageView) view.findViewById(Res.id(getContext(), "img_checked"));
            divider = view.findViewById(Res.id(getContext(), "divider_child_bottom"));//分隔线
        }
    }


    /**
     * Keeps the holder in the view's tag, so a recycled convertView reuses the holder created when
     * it was first inflated.
     */
    public ChildHolder getChildHolder(View view) {
        ChildHolder holder = (ChildHolder) view.getTag();
        if (holder == null) {
            holder = new ChildHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Caches the group row's name, description and expand-icon views.
     */
    class GroupHolder {
        private TextView tvGroupName;
        private TextView tvDescription;
        private ImageView imgExpand;

        public GroupHolder(View view) {
            tvGroupName = (TextView) view.findViewById(Res.id(getContext(), "tv_group_name"));
            tvDescription = (TextView) view.findViewById(Res.id(getContext(), "tv_description"));
            imgExpand = (ImageView) view.findViewById(Res.id(getContext(), "img_expand"));
        }
    }

    /**
     * Same tag-based caching as getChildHolder, applied to group rows.
     */
    public GroupHolder getGroupHolder(View view) {
        GroupHolder holder = (GroupHolder) view.getTag();
        if (holder == null) {
            holder = new GroupHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private void showRecommendDialog(long targetForumId, String targetName) {
        // The group to share comes from the local group cache under scopeItemId; if it is not
        // cached, no dialog appears and the click does nothing.
        GroupDTO groupDTO = GroupCacheSupport.getByGroupId(getActivity(), scopeItemId);
        if (groupDTO != null) {
            String title;
            // With an empty target name the title names only the group; otherwise it names both
            // the group and the target.
            if (Utils.isNullString(targetName)) {
                title = String
                        .format(getString(Res.string(getActivity(), "dialog_title_recommend_group")), groupDTO.getName());
            } else {
                title = String
                        .format(getString(Res.string(getActivity(), "dialog_title_recommend_group_to")), groupDTO.getName(), targetName);
            }

            // The text entered in the dialog becomes the body of the topic posted by
            // recommendToFriends.
            RecommendDialog dialog = new RecommendDialog(getActivity(), title, null, new RecommendDialog.OnInputDialogListener() {
                @Override
                public void onInputDone(View view, String content) {
                    recommendToFriends(targetForumId, groupDTO, content);
                }
            });
            dialog.show();
        }
    }

    /**
     * 向目标论坛发布推荐小组的帖子
     */
    private void recommendToFriends(long targetForumId, GroupDTO groupDTO, String recommendContent) {
        // Copies the shared group's fields into a card; the creation time is sent as its string
        // form.
        GroupCardDTO groupCardDTO = new GroupCardDTO();
        groupCardDTO.setId(groupDTO.getId());
        groupCardDTO.setName(groupDTO.getName());
        groupCardDTO.setAvatar(groupDTO.getAvatar());
        groupCardDTO.setAvatarUrl(groupDTO.getAvatarUrl());
        groupCardDTO.setDescription(groupDTO.getDescription());
        groupCardDTO.setCreateTime(groupDTO.getCreateTime().toString());
        groupCardDTO.setPrivateFlag(groupDTO.getPrivateFlag());

        // Builds a plain-text topic in the target forum under the current scene token, with a
        // fixed subject string from the resources.
        NewTopicBySceneCommand cmd = new NewTopicBySceneCommand();
        cmd.setForumId(targetForumId);
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setSubject(getString(Res.string(getActivity(), "recommends_hint")));
        cmd.setContentType(PostContentType.TEXT.getCode());
        cmd.setContent(recommendContent);
        cmd.setEmbeddedAppId(23L);
        // The embedded payload is the group card serialised to JSON with Gson.
        cmd.setEmbeddedJson(GsonHelper.toJson(groupCardDTO));
        NewTopicRequest request = new NewTopicRequest(getActivity(), cmd);
        // A separate callback is used so this request does not reach the fragment's own
        // onRestComplete, which handles only the scope list.
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // On success it opens the target forum in its public-group case and closes the
                // current activity.
                if (request != null && response != null) {
                    ForumActivity.actionActivity(getActivity(), targetForumId, ForumActivity.DefinedForumCase.PUBLIC_GROUP);
                    getActivity().finish();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Shows progress while the request runs and hides it when the request is done or
                // quits.
                switch(state) {
                    case RUNNING:
                        showProgress();
                        break;
                    case DONE:
                    case QUIT:
                        hideProgress();
                        break;
                }
            }
        });
        executeRequest(request.call());
    }
}

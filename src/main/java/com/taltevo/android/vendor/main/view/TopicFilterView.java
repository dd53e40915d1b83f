/*
 * Shows a header with the name of the selected topic filter; tapping the header opens a
 * full-screen drop-down popup that lists filters as a two-level expandable list. Filter DTOs come
 * first from TopicQueryFilterCache for the scene token, then from a GetTopicQueryFiltersRequest
 * whose result replaces them. Both paths pick the first entry with a positive default flag as the
 * current item. update regroups the flat list into GroupData and ChildrenData, refreshes the label
 * and adapter, and closes the popup. Picking a child makes it current and reports it through
 * OnFilterChanged; the first network result with a default is also reported, once per reset.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.rest.scope.GetTopicQueryFiltersRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.ArrayList;
import java.util.List;

public class TopicFilterView implements RestCallback {

    private static final String TAG = TopicFilterView.class.getSimpleName();
    /**
     * Request id checked in onRestComplete to recognise the filter response.
     */
    private static final int REST_GET_TOPIC_QUERY_FILTERS = 1;

    private Context mContext;
    private View mView;
    private View filterView;
    private RelativeLayout layoutScope;
    private TextView tvDisplayName;
    private ImageView imgDetail;

    /**
     * Flat list as received from the cache or the network, with groups and children mixed. It may
     * become null after either source.
     */
    private List<TopicFilterDTO> mTopicFilterDTOs = new ArrayList<TopicFilterDTO>();
    private PopupWindow filterPopupWindow;
    private OnFilterChanged mListener;
    private MyAdapter mAdapter;
    private ExpandableListView mListView;
    /**
     * Selected filter, or null until a default or a child is chosen. Its name fills tvDisplayName,
     * and child rows with the same id show a check mark.
     */
    private TopicFilterDTO mCurrentItem;

    /**
     * Top-level entries (parentId 0) in list order. ChildrenData holds, at the same index, the
     * list of entries whose parentId equals that group's id.
     */
    private List<TopicFilterDTO> GroupData = new ArrayList<TopicFilterDTO>();
    private List<List<TopicFilterDTO>> ChildrenData = new ArrayList<List<TopicFilterDTO>>();

    /**
     * Stays true until a network result with a default item has been reported to the listener.
     * reset sets it back to true.
     */
    private boolean firstFlag = true;

    public TopicFilterView(Context context, OnFilterChanged listener) {
        ELog.d(TAG,"TopicFilterView()");
        mContext = context;
        mListener = listener;
        initViews();
        loadFromCache();
        layoutScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup();
            }
        });
        reset();
    }

    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_header_post_filter"), null);
        layoutScope = (RelativeLayout) mView.findViewById(Res.id(mContext, "layout_post_filter"));
        tvDisplayName = (TextView) mView.findViewById(Res.id(mContext, "tv_display_name"));
        imgDetail = (ImageView) mView.findViewById(Res.id(mContext, "img_detail"));
    }

    /**
     * Shows cached data first so the label is filled before any network result. It then drops any
     * popup so the next opening builds it from fresh data, and starts the request whose result is
     * handled in onRestComplete.
     */
    public void reset() {
        firstFlag = true;
        loadFromCache();
        resetPopup();
        getTopicQueryFilters();
        update();
    }

    private void loadFromCache() {
        mTopicFilterDTOs = TopicQueryFilterCache.get(mContext, SceneHelper.getToken());
        ELog.e(TAG,"-- loadFromCache() -- mTopicFilterDTOs = "+mTopicFilterDTOs);
        mCurrentItem = getDefaultItem(mTopicFilterDTOs);
        ELog.d(TAG, "-- loadFromCache() getDefaultItem --  mCurrentItem = " +mCurrentItem);
        update();
    }

    /**
     * Returns the first DTO whose defaultFlag is above zero, or null for a null or empty list or
     * when none is flagged. For example, flags [0, 1, 1] return the second entry.
     */
    private TopicFilterDTO getDefaultItem(List<TopicFilterDTO> dtos){
        if (dtos == null || dtos.size() ==0 )
            return null;
        for (TopicFilterDTO dto: dtos) {
            if (dto.getDefaultFlag() > 0){
                return dto;
            }
        }
        return null;
    }

    private void refreshDatas() {
        ELog.d(TAG, "--refreshDatas()-- mTopicFilterDTOs = " + mTopicFilterDTOs);
        // A null or empty list leaves GroupData and ChildrenData untouched, so the adapter keeps
        // showing the previous groups.
        if (mTopicFilterDTOs == null || mTopicFilterDTOs.size() == 0) {
            return;
        }
        GroupData.clear();
        ChildrenData.clear();
        int length = mTopicFilterDTOs.size();
        for (int i = 0; i < length; i++) {
            TopicFilterDTO group = mTopicFilterDTOs.get(i);
            // 取出groupName
            if (group.getParentId() == 0) {
                GroupData.add(group);
                List<TopicFilterDTO> children = new ArrayList<TopicFilterDTO>();
                // 循环取出GroupName对应的ChildrenName
                for (int j = i + 1; j < length; j++) {
                    TopicFilterDTO child = mTopicFilterDTOs.get(j);
                    // 判断是不是同一个GroupName
                    if (group.getId() != null && group.getId().equals(child.getParentId())) {
                        children.add(child);
                    }
                }
                // 添加到集合当中
                ChildrenData.add(children);
            }
        }
        ELog.d(TAG, "GroupData = " + GroupData + "; ChildrenData = " + ChildrenData);
    }

    /**
     * Maps an entry to the position of its parent in GroupData; for example, group ids [5, 7] and
     * parentId 7 give 1. If no id matches, it falls back to 0, so the first group is the one
     * expanded.
     */
    private int findGroupId(TopicFilterDTO dto) {
        int parentId = dto.getParentId().intValue();
        int groupId = 0;
        for (int i = 0; i < GroupData.size(); i++) {
            int id = GroupData.get(i).getId().intValue();
            if (id == parentId) {
                groupId = i;
                break;
            }
        }
        return groupId;
    }

    /**
     * Asks for the discovery filters of the current scene token. The id set here lets
     * onRestComplete recognise the response, and this object receives the callbacks.
     */
    private void getTopicQueryFilters() {
        GetTopicQueryFilterCommand cmd = new GetTopicQueryFilterCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setFilterType("discovery");
        GetTopicQueryFiltersRequest request = new GetTopicQueryFiltersRequest(mContext, cmd);
        request.setId(REST_GET_TOPIC_QUERY_FILTERS);
        request.setRestCallback(this);
        RestRequestManager.addRequest(request.call(), this);
    }

    /**
     * Runs after every data change. The label changes only when the current item has a name;
     * otherwise the previous text stays.
     */
    private void update() {
        refreshDatas();
        if (mCurrentItem != null && mCurrentItem.getName() != null) {
            tvDisplayName.setText(mCurrentItem.getName());
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        // Dismissing a showing popup fires its dismiss listener, which runs resetPopup, so a later
        // opening builds a new window.
        dismissPopup();
    }

    public View getView() {
        return mView;
    }

    private void showPopup() {

        // The listener is asked to scroll its list to the top before the popup is anchored under
        // the header.
        if (mListener != null)
            mListener.onScrollTop();

        // The window, list and adapter are built only when no window is held, which after
        // resetPopup or destroy means on the next opening.
        if (filterPopupWindow == null) {
            filterView = View.inflate(mContext, Res.layout(mContext, "popup_post_group_filter"), null);
            filterPopupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            filterPopupWindow.setTouchable(true);
            filterPopupWindow.setOutsideTouchable(true);
            filterPopupWindow.setAnimationStyle(Res.style(mContext, "Animation_Dialog"));
            // A background drawable with a fully transparent colour is set because PopupWindow
            // needs a background for outside touches to dismiss it on older Android versions.
            filterPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetPopup();
                }
            });
            mListView = (ExpandableListView) filterView.findViewById(Res.id(mContext, "list_filter"));
            mAdapter = new MyAdapter(mContext);
            mListView.setAdapter(mAdapter);
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // groupPosition and childPosition index ChildrenData directly, which matches
                    // because the adapter serves those same lists. update then closes the popup.
                    mCurrentItem = ChildrenData.get(groupPosition).get(childPosition);
                    mListView.expandGroup(groupPosition, true);
                    update();
                    if (mListener != null)
                        mListener.onFilterChanged(mCurrentItem);
                    return false;
                }
            });
            // Only a leaf current item sits inside a group, so its parent group is opened. This
            // runs only while a new window is being built.
            if (mCurrentItem != null && mCurrentItem.getLeafFlag() > 0) {
                mListView.expandGroup(findGroupId(mCurrentItem), true);
            }
            mListView.setGroupIndicator(null);
            // Taps on the popup's root view that the list does not consume close the popup.
            filterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }

        // The content is measured against the display size as an upper bound, and the window is
        // then given the full display width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(StaticUtils.getDisplayWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(StaticUtils.getDisplayHeight(), View.MeasureSpec.AT_MOST);
        filterView.measure(widthMeasureSpec, heightMeasureSpec);
        filterPopupWindow.setWidth(StaticUtils.getDisplayWidth());

        filterPopupWindow.showAsDropDown(layoutScope);
        // Refreshes the rows so the check mark follows mCurrentItem.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A tap on the header closes an open popup or opens a closed one, and switches the arrow icon
     * to match.
     */
    private void popup() {
        if (filterPopupWindow != null && filterPopupWindow.isShowing()) {
            filterPopupWindow.dismiss();
            expand(false);
        } else {
            showPopup();
            expand(true);
        }
    }

    private void dismissPopup() {
        if (filterPopupWindow != null) {
            filterPopupWindow.dismiss();
        }
    }

    /**
     * Dropping the reference makes showPopup rebuild the window and adapter, so group expansion is
     * set again from the current item.
     */
    private void resetPopup() {
        dismissPopup();
        filterPopupWindow = null;
        expand(false);
    }

    /**
     * Closes and drops the popup so no window is left showing. Unlike resetPopup, it leaves the
     * arrow icon as it is.
     */
    public void destroy() {
        dismissPopup();
        filterPopupWindow = null;
    }

    /**
     * true shows ic_expend while the popup is open; false shows ic_collapse.
     */
    private void expand(boolean isExpending) {
        if (isExpending) {
            imgDetail.setImageDrawable(mContext.getResources().getDrawable(Res.drawable(mContext, "ic_expend")));
        } else {
            imgDetail.setImageDrawable(mContext.getResources().getDrawable(Res.drawable(mContext, "ic_collapse")));
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_GET_TOPIC_QUERY_FILTERS:
                // The cast relies on the id match above. If the response list is null,
                // refreshDatas keeps the old grouping while mCurrentItem becomes null, so the
                // label keeps its old text.
                mTopicFilterDTOs = ((ForumGetTopicQueryFiltersRestResponse) response).getResponse();
                mCurrentItem = getDefaultItem(mTopicFilterDTOs);
                ELog.d(TAG,"--onRestComplete--loadFromNetwork, mTopicFilterDTOs = " + mTopicFilterDTOs
                        + "; mCurrentItem = " + mCurrentItem);
                // Reports the default only for the first result after construction or reset that
                // has one. Results without a default leave firstFlag true.
                if (mListener != null && mCurrentItem!=null && firstFlag){
                    mListener.onFilterChanged(mCurrentItem);
                    firstFlag = false;
                }
                update();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        ELog.d(TAG, "--onRestError--");
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        ELog.d(TAG, "--onRestStateChanged--");
    }

    public interface OnFilterChanged {
        void onScrollTop();

        void onFilterChanged(TopicFilterDTO dto);
    }

    /**
     * Reads GroupData and ChildrenData directly, so a regrouping by update appears once
     * notifyDataSetChanged runs. Positions serve as ids, and hasStableIds is false.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return GroupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Relies on ChildrenData having one list per group, which refreshDatas keeps.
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
            View groupView = convertView;
            if (groupView == null) {
                groupView = mInflater.inflate(Res.layout(mContext, "list_item_post_filter_group"),
                        parent, false);

            }
            // The holder is cached in the row's tag, so recycled rows skip the findViewById
            // lookups.
            GroupHolder holder = getGroupHolder(groupView);

            TopicFilterDTO item = GroupData.get(groupPosition);
            holder.tvGroupName.setText(item.getName());

            // The group icon follows the expanded state passed in by the list.
            if (isExpanded) {
                holder.imgExpand.setImageResource(Res.drawable(mContext, "ic_collapse_medium_holo_light"));
            } else {
                holder.imgExpand.setImageResource(Res.drawable(mContext, "ic_expand_medium_holo_light"));
            }
            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView = convertView;
            if (childView == null) {
                childView = mInflater.inflate(Res.layout(mContext, "list_item_post_filter_child"),
                        parent, false);

            }
            ChildHolder holder = getChildHolder(childView);
            TopicFilterDTO item = ChildrenData.get(groupPosition).get(childPosition);
            holder.tvDisplayName.setText(item.getName());
            // Only the row whose id equals the current item's id gets the check mark. A null id on
            // either side never matches.
            if (item.getId() != null && mCurrentItem!=null && item.getId().equals(mCurrentItem.getId())) {
                holder.imgChecked.setVisibility(View.VISIBLE);
            } else {
                holder.imgChecked.setVisibility(View.GONE);
            }
            // The avatar is loaded from the item's URL, with a default drawable set through the
            // same call.
            RequestManager.applyPortrait(holder.imgAvatar,
                    Res.color(mContext, "bg_transparent"),
                    Res.drawable(mContext, "ic_post_scope_company_default"), item.getAvatarUrl());

            // New 1-pixel-high params are made on each bind, with the divider aligned to the
            // bottom. The last child in a group gets a full-width divider; the other children are
            // indented by the dimen.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if(isLastChild) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins((int) mContext.getResources().getDimension(Res.dimen(mContext, "topic_filter_view_divider_margin_left")),
                        0, 0, 0);
            }
            holder.divider.setLayoutParams(params);

            return childView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Builds the holder once per row view and stores it in the view's tag for reuse.
     * getGroupHolder follows the same pattern for group rows.
     */
    public ChildHolder getChildHolder(View view) {
        ChildHolder holder = (ChildHolder) view.getTag();
        if (holder == null) {
            holder = new ChildHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    public GroupHolder getGroupHolder(View view) {
        GroupHolder holder = (GroupHolder) view.getTag();
        if (holder == null) {
            holder = new GroupHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Views of one child row, looked up by resource name in mContext.
     */
    class ChildHolder {

        private TextView tvDisplayName;
        private CircleImageView imgAvatar;
        private ImageView imgChecked;
        private View divider;

        public ChildHolder(View view)

        {
            this.tvDisplayName = (TextView) view.findViewById(Res.id(mContext, "tv_display_name"));
            this.imgAvatar = (CircleImageView) view.findViewById(Res.id(mContext, "img_avatar"));
            this.imgChecked = (ImageView) view.findViewById(Res.id(mContext, "img_checked"));
            this.divider = view.findViewById(Res.id(mContext, "divider_child_bottom"));
        }
    }

    class GroupHolder {

        private TextView tvGroupName;
        private ImageView imgExpand;

        public GroupHolder(View view) {
            this.tvGroupName = (TextView) view.findViewById(Res.id(mContext, "tv_group_name"));
            this.imgExpand = (ImageView) view.findViewById(Res.id(mContext, "img_expand"));

        }
    }
}

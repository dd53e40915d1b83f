/*
 * Shows a group's active members in a paged list, with a delete mode for removing members and an
 * add flow that invites chosen contacts and apartments. Each page comes from queryMember and
 * arrives in onRestComplete, which appends it to memberList and keeps mNextPageAnchor for the next
 * page. onScroll requests that next page when the user drags to the bottom. Deleting a member, or
 * finishing both invite slots, resets the anchor and reloads from the first page. The flag delMode
 * is toggled by the delete button and read by onItemClick and every row's ViewHolder.
 */
package com.taltevo.android.contacts.groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.rest.group.ListMembersInStatusRequest;
import com.taltevo.android.rest.group.RevokeMemberRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.android.volley.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.ListMemberCommandResponse;
import com.taltevo.rest.group.ListMemberInStatusCommand;
import com.taltevo.rest.group.ListMembersInStatusRestResponse;
import com.taltevo.rest.group.RevokeGroupMemberCommand;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrivateGroupMemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RestCallback, AbsListView.OnScrollListener {

    /**
     * action stores the group id under this key, and onActivityCreated reads it back from the
     * fragment arguments.
     */
    private static final String KEY_TARGET_GROUP_ID = "key_target_group_id";
    /**
     * These job ids let the three RestCallback methods tell the four request kinds apart.
     * REQUEST_ADD_MEMBER shares the value 1, but it is an activity request code, not a job id.
     */
    private static final int NET_JOB_ID_NC_MEMBER_DELETE = 1;
    private static final int NET_JOB_ID_NC_QUERY_MEMBER = 2;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 3;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 4;
    /**
     * When true, tapping a row or its call area starts a delete instead of opening a profile or
     * dialling. Only the delete button's click handler changes it.
     */
    private boolean delMode;
    private MyNGMemberAdapter adapter;
    private ListView listView;
    private Button delButton;
    private Button addButton;
    /**
     * Opens the FragmentLaunch host activity and names this class in the "fragment-name" extra so
     * the host can show it.
     */
    public static void action(Context context, long groupId){
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PrivateGroupMemberFragment.class.getName());
        intent.putExtra(KEY_TARGET_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Holds every page loaded so far, in server order. It is cleared only when the response to a
     * first-page request (null anchor) arrives.
     */
    private ArrayList<GroupMemberDTO> memberList = new ArrayList<>();
    /**
     * A null value sent to the server asks for the first page. A null value returned by the server
     * means there are no more pages. Refresh paths set it to null before calling queryMember.
     */
    private Long mNextPageAnchor;
    private LoadingFooter mLoadingFooter;
    private long mGroupId;
    private static final int REQUEST_ADD_MEMBER = 1;
    private GroupDTO mGroupDTO;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up by name through Res instead of generated R constants.
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_ng_member"), container, false);
        mLoadingFooter = new LoadingFooter(getActivity());
        listView = (ListView) view.findViewById(Res.id(getActivity(), "fragment_ng_member_list"));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        delButton = (Button) view.findViewById(Res.id(getActivity(), "fragment_ng_member_del"));
        delButton.setOnClickListener(this);
        addButton = (Button) view.findViewById(Res.id(getActivity(), "fragment_ng_member_add"));
        addButton.setOnClickListener(this);
        adapter = new MyNGMemberAdapter() ;
        // The footer is added before setAdapter and is not selectable. With no header, a row's
        // position is also its index in memberList.
        listView.addFooterView(mLoadingFooter.getView(), null, false);
        listView.setAdapter(adapter);
        setTitle(getString(Res.string(getActivity(), "ng_all_members")));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so delButton already exists. The button stays visible only
        // when the cached group's creator uid equals the signed-in uid. A missing group or creator
        // hides it.
        mGroupId = getArguments().getLong(KEY_TARGET_GROUP_ID);
        mGroupDTO = GroupCacheSupport.getByGroupId(getActivity(), mGroupId);
        if(mGroupDTO == null || mGroupDTO.getCreatorUid() == null || mGroupDTO.getCreatorUid().longValue() != LocalPreferences.getUid(getActivity())){
            delButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the anchor is still null, so this requests the first page.
        queryMember();
    }


    @Override
    public void onClick(View v) {
        int idMemberDel = Res.id(TaltevoApp.getContext(), "fragment_ng_member_del");
        int idMemberAdd = Res.id(TaltevoApp.getContext(), "fragment_ng_member_add");
        // Each press flips delMode, swaps the button label, and hides the add button while
        // deleting. notifyDataSetChanged then rebinds every row so the delete and call icons
        // follow the new mode.
        if (v.getId() == idMemberDel) {
            if (delMode) {
                delMode = false;
                delButton.setText("删除成员");
                addButton.setVisibility(View.VISIBLE);
            } else {
                delMode = true;
                delButton.setText("取消");
                addButton.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == idMemberAdd) {
            // Passes the ids of the members loaded so far to the chooser, which reports its result
            // in onActivityResult.
            ContactsMultiChooseActivity.actionActivityForResult(this, REQUEST_ADD_MEMBER, getAttachMemberIds());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_MEMBER:
                    if (data != null) {
                        // The chooser returns both selections as JSON arrays, and Gson turns them
                        // back into typed lists using TypeToken.
                        String contactChooseJson = data.getStringExtra("key_contact_choose_list");
                        ArrayList<Contact> contacts = GsonHelper.newGson().fromJson(contactChooseJson,new TypeToken<ArrayList<Contact>>(){}.getType());
                        
                        String apartmentChooseJson = data.getStringExtra("key_apartment_choose_list");
                        ArrayList<ApartmentDTO> apartmentDTOs = GsonHelper.newGson().fromJson(apartmentChooseJson,new TypeToken<ArrayList<ApartmentDTO>>(){}.getType());
                        
                        inviteToJoinGroup(mGroupId, contacts, apartmentDTOs);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the string form of each loaded member id. Null entries and null ids are skipped, and
     * an empty or null list gives an empty result.
     */
    private ArrayList<String> getAttachMemberIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (memberList == null || memberList.size() <= 0) {
            return ids;
        }

        for (GroupMemberDTO bean : memberList) {
            if (bean == null || bean.getMemberId() == null) {
                continue;
            }

            ids.add(bean.getMemberId().toString());
        }

        return ids;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions index memberList directly because the list has no header.
        GroupMemberDTO member = memberList.get(position);
        if (member == null || member.getMemberId() == null) {
            return;
        }
        if (delMode) {
            // The signed-in user's own row is never deleted. Outside delete mode, tapping that row
            // opens the profile editor, while any other row opens that member's info page.
            if (member.getMemberId().longValue() != LocalPreferences.getUid(getActivity())) {
                deleteMember(member);
            }
        } else {
            if (member.getMemberId().longValue() == LocalPreferences.getUid(getActivity())) {
                //自己
                MyProfileEditorActivity.actionActivity(getActivity());
            } else {
                //点了别人
                UserInfoFragment.actionActivity(getActivity(), member.getMemberId());
            }
        }
    }

    /**
     * Shows a confirmation dialog first. Cancel does nothing, and only confirm sends the revoke
     * request.
     */
    private void deleteMember(final GroupMemberDTO member) {
        new ConfirmDialog(getActivity(), Res.string(getActivity(), "button_delete"), Res.string(getActivity(), "dialog_delete_member_introduce"), new ConfirmDialog.OnConfirmClickedListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onConfirmClicked() {
                delMember(member.getMemberId());
            }
        }).show();
    }

    /**
     * Sends the revoke request under the delete job id. Its completion in onRestComplete reloads
     * the list from the first page.
     */
    private void delMember(long memberId) {
        RevokeGroupMemberCommand cmd = new RevokeGroupMemberCommand();
        cmd.setGroupId(mGroupId);
        cmd.setUserId(memberId);
        RevokeMemberRequest request = new RevokeMemberRequest(getActivity(),cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_DELETE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Asks only for members in ACTIVE status. The page is chosen by mNextPageAnchor, where null
     * means the first page.
     */
    private void queryMember() {
        ListMemberInStatusCommand cmd = new ListMemberInStatusCommand();
        cmd.setGroupId(mGroupId);
        cmd.setPageAnchor(mNextPageAnchor);
        cmd.setStatus(GroupMemberStatus.ACTIVE.getCode());
        ListMembersInStatusRequest request = new ListMembersInStatusRequest(getActivity(),cmd);
        request.setId(NET_JOB_ID_NC_QUERY_MEMBER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request != null) {
            switch (request.getId()) {
                case NET_JOB_ID_NC_QUERY_MEMBER:
                    if (response != null) {
                        // The clear decision uses the anchor this request was sent with, not the
                        // current field. For example, a request sent with null replaces the list,
                        // while one sent with an anchor of 20 is appended to the rows already
                        // shown.
                        Long requestPageAnchor = ((ListMembersInStatusRequest)request).getRequestPageAnchor();
                        if(requestPageAnchor == null){
                            memberList .clear();
                            adapter.notifyDataSetChanged();
                        }
                        ListMemberCommandResponse commandResponse = ((ListMembersInStatusRestResponse)response).getResponse();
                        if (commandResponse != null && commandResponse.getMembers() != null) {
                            memberList.addAll(commandResponse.getMembers());
                            adapter.notifyDataSetChanged();
                        }
                        // A missing response body is treated like the last page, so the footer
                        // shows TheEnd and onScroll stops paging.
                        mNextPageAnchor = commandResponse == null ? null : commandResponse.getNextPageAnchor();
                        if (mNextPageAnchor == null) {
                            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                        } else {
                            mLoadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                    return true;
                case NET_JOB_ID_NC_MEMBER_DELETE:
                    // Resetting the anchor makes the next query a first-page request, so its
                    // response replaces the list instead of appending to it.
                    mNextPageAnchor = null;
                    queryMember();
                    return true;
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                // Both invite kinds count as one finished slot. The list refresh waits until both
                // slots have been counted.
                case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                    addFinishedAddRequestCount();
                    checkFinishAddMember();
                    return false;
            }
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        switch (request.getId()) {
            case NET_JOB_ID_NC_QUERY_MEMBER:
                // A failed page load shows the footer's error state. onScroll still allows a
                // retry, because only the Loading and TheEnd states block it.
                mLoadingFooter.setState(LoadingFooter.State.Error);
                return true;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                // Failed invites are counted too, so one failure cannot stop the count from
                // reaching two.
                addFinishedAddRequestCount();
                checkFinishAddMember();
                return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                // Page loads report progress through the list footer, while every other request
                // uses the fragment's progress indicator.
                if (request.getId() == NET_JOB_ID_NC_QUERY_MEMBER) {
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                } else {
                    showProgress();
                }
                break;
            case DONE:
            case QUIT:
                if (request.getId() == NET_JOB_ID_NC_QUERY_MEMBER) {
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                } else {
                    hideProgress();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case SCROLL_STATE_IDLE:
                // isUserOperation is true only while a finger is dragging the list. A fling leaves
                // it unchanged, and going idle clears it.
                isUserOperation = false;
                break;
            // 正在滚动时
            case SCROLL_STATE_TOUCH_SCROLL:
                isUserOperation = true;
                break;
            // 是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
            case SCROLL_STATE_FLING:
                break;
        }
    }

    boolean isUserOperation = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // A new page is requested only when all of these hold: the user dragged the list, no page
        // is loading, the end has not been reached, the last item is visible, and another page
        // exists. totalItemCount includes the footer. For example, 20 rows plus the footer make 21
        // items, and a first visible item of 12 with 9 visible gives 12 + 9 = 21 >= 21, so the
        // next page loads.
        if (isUserOperation && mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0 && mNextPageAnchor != null) {
                // load data
                if (adapter.getCount() > 0) {
                    // Clearing the flag means a single drag triggers at most one page request.
                    isUserOperation = false;
                    queryMember();
                }
            }
        }
    }


    /**
     * Binds one recycled row and handles clicks on its call area. bean is replaced on every bind,
     * so the click handler always acts on the member currently shown.
     */
    private class ViewHolder implements View.OnClickListener {

        NetworkImageView avatar;
        TextView dispaly;
        TextView phone;
        ImageView delete;
        View admin;
        RelativeLayout callLayout;
        ImageView imgCall;
        GroupMemberDTO bean;

        public ViewHolder(View view) {
            avatar = (NetworkImageView) view.findViewById(Res.id(getActivity(), "fragment_ng_member_hor_iv_avatar"));
            phone = (TextView) view.findViewById(Res.id(getActivity(), "fragment_ng_member_hor_tv_address"));
            dispaly = (TextView) view.findViewById(Res.id(getActivity(), "fragment_ng_member_hor_tv_display_name"));
            delete = (ImageView) view.findViewById(Res.id(getActivity(), "fragment_ng_member_hor_iv_delete_member"));
            admin = view.findViewById(Res.id(getActivity(), "fragment_ng_member_hor_iv_admin"));
            callLayout = (RelativeLayout) view.findViewById(Res.id(getActivity(), "icon_call"));
            imgCall = (ImageView) view.findViewById(Res.id(getActivity(), "img_call"));
        }

        public void setData(GroupMemberDTO memberDTO) {
            this.bean = memberDTO;
            // A null member only blanks the name and returns before any other view is touched.
            if (bean == null) {
                dispaly.setText("");
                return;
            }
            RequestManager.applyPortrait(avatar, Res.drawable(getActivity(), "default_avatar_person"), memberDTO.getMemberAvatarUrl());
            if(Utils.isNullString(memberDTO.getMemberNickName())){
                dispaly.setVisibility(View.GONE);
            } else {
                dispaly.setText(memberDTO.getMemberNickName());
                dispaly.setVisibility(View.VISIBLE);
            }
            // In delete mode the call icon is made invisible, keeping its space, and the delete
            // icon appears on every row except the signed-in user's.
            if(delMode){
                imgCall.setVisibility(View.INVISIBLE);
                if(memberDTO.getMemberId().longValue() == LocalPreferences.getUid(getActivity())){
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            } else {
                delete.setVisibility(View.GONE);
                imgCall.setVisibility(View.VISIBLE);
            }

            //判断手机号是否隐藏
            if(memberDTO.getPhonePrivateFlag() != null && memberDTO.getPhonePrivateFlag().intValue() == 0 && !Utils.isNullString(memberDTO.getCellPhone())){
                // The phone number appears only when the private flag is present and equals 0 and
                // the number is non-empty. The call icon's enabled state records this outcome, and
                // onClick reads it even while the icon is hidden.
                phone.setText(memberDTO.getCellPhone());
                phone.setVisibility(View.VISIBLE);
                imgCall.setEnabled(true);
            } else {
                phone.setVisibility(View.GONE);
                imgCall.setEnabled(false);
            }
            // Marks the row whose member id matches the group creator's uid.
            admin.setVisibility((memberDTO.getMemberId() != null && mGroupDTO != null && mGroupDTO.getCreatorUid() != null && memberDTO.getMemberId().longValue() == mGroupDTO.getCreatorUid().longValue())? View.VISIBLE: View.GONE);

            setListener();
        }

        private void setListener(){
            // The listener is set again on every bind, and it always points at this holder.
            callLayout.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            int idIconCall = Res.id(TaltevoApp.getContext(), "icon_call");
            if (v.getId() == idIconCall) {
                if (bean != null) {
                    // In delete mode the call area acts as a delete control for this row. Like
                    // onItemClick, it skips the signed-in user's row.
                    if (delMode) {
                        if (bean.getMemberId() != null && bean.getMemberId().longValue() != LocalPreferences.getUid(getActivity())) {
                            deleteMember(bean);
                        }
                    }else {
                        if(imgCall.isEnabled()){
                            String tel = "tel:" + bean.getCellPhone();
                            // ACTION_DIAL opens the dialer with the number filled in rather than
                            // placing the call. When no number is shown, a toast explains this
                            // instead.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                            startActivity(intent);
                        }else{
                            ToastManager.showToastShort(getContext(), Res.string(getActivity(), "toast_private_group_unopen_phone"));
                        }
                    }
                }
            }
        }
    }

    private class MyNGMemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberList == null ? 0 : memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < memberList.size() ? memberList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to reuse. The holder is stored in
            // the view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(Res.layout(getActivity(), "fragment_ng_member_hor_avatar_name"), parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GroupMemberDTO memberDTO = memberList.get(position);
            holder.setData(memberDTO);
            return convertView;
        }
    }

    /**
     * Collects the non-null ids from both selections, then fills two slots. Each slot either sends
     * its invite request or counts as finished at once. For example, 3 contacts and no apartments
     * send only the user invite, leaving the count at 1. That invite's callback raises the count
     * to 2, which triggers the refresh.
     */
    public void inviteToJoinGroup(long groupId, ArrayList<Contact> contacts, ArrayList<ApartmentDTO> apartmentDTOs){
        // Reset at the start of each round so an earlier round's family invite does not bring up
        // the dialog again.
        hasInviteApartment = false;
        List<Long> contactIdList = new ArrayList<>();
        List<Long> apartmentIdList = new ArrayList<>();
        for(Contact contact: contacts){
            if(contact != null){
                Long id = contact.getId();
                if(id != null){
                    contactIdList.add(id);
                }
            }
        }
        for(ApartmentDTO apartmentDTO: apartmentDTOs){
            if(apartmentDTO != null){
                Long id = apartmentDTO.getFamilyId();
                if(id != null){
                    apartmentIdList.add(id);
                }
            }
        }
        // Must come before either slot is counted, or counts from an earlier round would carry
        // over.
        initAddMemberRequest();
        if(contactIdList.size() > 0){
            inviteToJoin(groupId, contactIdList);
        } else {
            addFinishedAddRequestCount();
        }
        
        if(apartmentIdList.size() > 0){
            hasInviteApartment = true;
            inviteToJoinByFamily(groupId, apartmentIdList);
        } else {
            addFinishedAddRequestCount();
        }
    }

    public void inviteToJoin(long groupId, List<Long> neighborUserIdList){
        InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
        cmd.setGroupId(groupId);
        // The invitation text comes from a string resource and is sent along with the user ids.
        cmd.setInvitationText(getString(Res.string(getActivity(), "ng_invite_join")));
        cmd.setUserIds(neighborUserIdList);

        InviteToJoinRequest request = new InviteToJoinRequest(getActivity(),cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    public void inviteToJoinByFamily(long groupId, List<Long> apartmentIdList){
        InviteToJoinGroupByFamilyCommand cmd = new InviteToJoinGroupByFamilyCommand();
        cmd.setGroupId(groupId);
        cmd.setFamilyIds(apartmentIdList);

        InviteToJoinByFamilyRequest request = new InviteToJoinByFamilyRequest(getActivity(),cmd);
        request.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Both counter methods lock on the fragment instance.
     */
    private synchronized void initAddMemberRequest(){
        mFinishedAddRequestCount = 0;
    }

    private synchronized void addFinishedAddRequestCount(){
        ++mFinishedAddRequestCount;
    }

    /**
     * One slot for the user invite and one for the family invite.
     */
    private static final int mMaxAddRequestCount = 2;
    private int mFinishedAddRequestCount = 0;
    private boolean hasInviteApartment = false;
    /**
     * Acts once both slots have finished. It hides the progress indicator, then reloads from the
     * first page. If a family invite was sent, a single-button dialog is shown first and the
     * reload waits for its confirmation.
     */
    private void checkFinishAddMember(){
        if(mFinishedAddRequestCount >= mMaxAddRequestCount){
            hideProgress();
            

            if(!hasInviteApartment){
                mNextPageAnchor = null;
                queryMember();
            } else {
                new ConfirmSingleDialog(getActivity(), getString(Res.string(getActivity(), "dialog_add_apartment_2_private_group_hint")), new ConfirmSingleDialog.OnSingleConfirmed() {

                    @Override
                    public void onConfirmed() {
                        mNextPageAnchor = null;
                        queryMember();
                    }
                }).show();
                
            }
        }
    }
}

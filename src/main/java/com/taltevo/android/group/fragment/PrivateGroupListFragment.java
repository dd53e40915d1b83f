/*
 * Lists the user's active private groups from the group cache and reloads them, with a short
 * delay, when the entity or group cache reports a change. Tapping a row opens that group's
 * conversation. The "new" menu item opens a multi-choose picker whose JSON result is kept in
 * mSelectedContact and mSelectedApartment, then a name dialog sends a create-group request. When
 * creation returns a group id, up to two invitation requests go out, one by family id and one by
 * user id. A counter shared with the REST callback counts each of them as finished on success, on
 * error, or when skipped. When both are counted, the new group's conversation opens, after a
 * confirm dialog if families were invited.
 */
package com.taltevo.android.group.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.Platform;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.groups.adapter.NCListAdapter;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.rest.group.InviteToJoinByFamilyRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.sdk.widget.dialog.InputDialog;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ApartmentDTO;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.group.InviteToJoinGroupByFamilyCommand;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.visibility.VisibleRegionType;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as the cache content listener so onContentDirty schedules reloads, and as the name
 * dialog listener so onInputDone and onInputCancel receive the dialog's outcome.
 */
public class PrivateGroupListFragment extends BaseFragment implements ChangeNotifier.ContentListener, InputDialog.OnInputDialogListener{
    
    /**
     * Both types show the footer and the "new" menu item. On a row tap, TYPE_NC checks the group's
     * private flag before opening the conversation, while TYPE_NC_FOR_MSG opens it without
     * checking.
     */
    public final static int TYPE_NC = 1;
    public final static int TYPE_NC_FOR_MSG = 2;

    /**
     * Extra key for the id passed by the three-argument actionActivity; parseArgument reads it
     * into mFromNCId.
     */
    private static final String KEY_FROM_NC_ID = "key_from_nc_id";
    public static final String KEY_NC_TYPE = "key_nc_type";
    private NCListAdapter mAdater;
    private ListView mListview;
    
    /**
     * Replaced in parseArgument by the launch intent's extra, falling back to TYPE_NC when the
     * extra is absent.
     */
    private int mActionType = TYPE_NC;
    private long mFromNCId = 0;
    /**
     * The adapter is built over this list instance, so loadData clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<GroupDTO> mNCList = new ArrayList<GroupDTO>();
    private ChangeNotifier mChangeNotifier;

    /**
     * Used only to debounce reloads requested by onContentDirty.
     */
    private Handler mMainHandler = new Handler();


    private static final int REQUEST_CODE_CREATE_GROUP = 1;
    
    /**
     * The three request ids let the single mRestCallBack tell creation apart from the two kinds of
     * invitation.
     */
    private static final int NET_JOB_ID_NC_CREATE_GROUP = 1;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_USER = 2;
    private static final int NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY = 3;

    /**
     * Filled from the picker result and kept until the create response arrives, so the invitations
     * can use them.
     */
    private ArrayList<Contact> mSelectedContact;
    private ArrayList<ApartmentDTO> mSelectedApartment;
    /**
     * One slot for the family invitation and one for the user invitation; completion needs both to
     * be counted.
     */
    private static final int mMaxAddRequestCount = 2;
    private int mFinishedAddRequestCount = 0;
    /**
     * Set when a family invitation is sent; it makes checkFinishAddMember show a confirm dialog
     * before opening the conversation.
     */
    private boolean hasInviteApartment = false;

    
    /**
     * Starts FragmentLaunch, which hosts this fragment by the class name given in the
     * "fragment-name" extra; actionType becomes mActionType.
     */
    public static void actionActivity(Context context, int actionType) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, actionType);

        context.startActivity(intent);
    }
    
    /**
     * Same launch as above, with the id also passed under KEY_FROM_NC_ID.
     */
    public static void actionActivity(Context context, int actionType, long id) {
        Intent intent = new Intent(context, FragmentLaunch.class);
        intent.putExtra("fragment-name", PrivateGroupListFragment.class.getName());
        intent.putExtra(KEY_NC_TYPE, actionType);
        intent.putExtra(KEY_FROM_NC_ID, id);

        context.startActivity(intent);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.layout(getActivity(), "fragment_nc_list"), null);

        // Must run before the mActionType checks below, which decide whether the footer is added.
        parseArgument();
        
        mListview = (ListView) view.findViewById(Res.id(getActivity(), "list_nc"));
        mAdater = new NCListAdapter(getActivity(), mNCList);
        mListview.setFastScrollEnabled(true);
        // The footer stays below the list even when the list has rows.
        TextView tvFooter = new TextView(getActivity());
        tvFooter.setText(getString(Res.string(getActivity(), "blank_private_nc")));
        tvFooter.setTextColor(getResources().getColor(Res.color(getActivity(), "text_grey")));
        tvFooter.setTextSize(14);
        tvFooter.setPadding(20, 20, 20, 20);
        tvFooter.setGravity(Gravity.CENTER);

        if(mActionType == TYPE_NC || mActionType == TYPE_NC_FOR_MSG){
            // Passing false makes the footer unselectable, so taps on it never reach
            // mOnItemClickListener and item positions stay inside the adapter's range.
            mListview.addFooterView(tvFooter, null, false);
        }
        
        mListview.setAdapter(mAdater);
        mListview.setOnItemClickListener(mOnItemClickListener);
        setActionBar();
        // Paired with unregisterContentListener in onDestroyView, so each created view registers
        // once.
        registerContentListener();
        
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the adapter that loadData notifies already exists.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch(requestCode){
        case REQUEST_CODE_CREATE_GROUP:
            // Selections are reset first, so a cancelled or empty pick cannot reuse an earlier
            // selection.
            mSelectedContact = null;
            mSelectedApartment = null;
            if(resultCode == Activity.RESULT_OK && intent != null){
                String resultJson = intent.getStringExtra("key_contact_choose_list");
                // A missing extra yields a null string, and Gson returns null for it, which the
                // check below treats like an empty list.
                mSelectedContact = GsonHelper.newGson().fromJson(resultJson,new TypeToken<ArrayList<Contact>>(){}.getType());
                resultJson = intent.getStringExtra("key_apartment_choose_list");
                mSelectedApartment = GsonHelper.newGson().fromJson(resultJson,new TypeToken<ArrayList<ApartmentDTO>>(){}.getType());
            }
            // The name dialog opens only on an OK result with at least one non-empty selection.
            if((mSelectedContact != null && mSelectedContact.size() != 0)
                    || (mSelectedApartment != null && mSelectedApartment.size() != 0) ){
                showCreateGroupDialog();
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, intent);
            break;
        }
    }
    
    @Override
    public void onDestroyView() {
        unregisterContentListener();
        super.onDestroyView();
    }
    
    public void setActionBar(){
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(Res.drawable(getActivity(), "ic_zuolin_branding"));
        setTitle(Res.string(getActivity(), "ne_contact_nc"));
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(mActionType == TYPE_NC || mActionType == TYPE_NC_FOR_MSG){
            inflater.inflate(Res.menu(getActivity(), "menu_new"), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes only the menu_new item and returns true for it; other items go to the
        // superclass.
        if(item.getItemId() == Res.id(getActivity(), "menu_new")) {
            switch (mActionType) {
            case TYPE_NC:
            case TYPE_NC_FOR_MSG:
                // The picker opens only when the access check for Access.SERVICE passes.
                if (AccessController.verify(getActivity(), Access.SERVICE)) {
                    ContactsMultiChooseActivity.actionActivityForResult(this, REQUEST_CODE_CREATE_GROUP);
                }
                break;
            }
        }else{
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    
    private void parseArgument(){
        Intent intent = getActivity().getIntent();
        mActionType = intent.getIntExtra(KEY_NC_TYPE, TYPE_NC);
        // Defaults to 0 when the extra is absent, as it is for the two-argument actionActivity.
        mFromNCId = intent.getLongExtra(KEY_FROM_NC_ID, 0);
    }

    private void loadData(){
        // Guards the delayed reload, which can run after the fragment has been detached.
        if(isAdded()){
            mNCList.clear();
            // For any other action type the list stays empty after the clear.
            if (mActionType == TYPE_NC || mActionType == TYPE_NC_FOR_MSG) {
            	mNCList.addAll(GroupCacheSupport.getActiveGroup(getActivity(),GroupPrivacy.PRIVATE));
            }
            mAdater.notifyDataSetChanged();
        }
    }
    
    private void registerContentListener() {
        if(mChangeNotifier == null){
            // Changes to either the entity or the group cache trigger a reload.
            Uri[] uris = new Uri[]{CacheProvider.CacheUri.ENTITY,CacheProvider.CacheUri.CONTENT_NGROUP};
            // Created once and reused, so a recreated view registers the same notifier again.
            mChangeNotifier = new ChangeNotifier(getActivity(), uris, this);
        }
        mChangeNotifier.register();
    }

    private void unregisterContentListener() {
        if(mChangeNotifier != null){
            mChangeNotifier.unregister();
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        if(getActivity() != null){
            // Each change cancels any pending reload and reschedules it 200 ms later. For example,
            // three notifications 50 ms apart cause one reload, 200 ms after the last one.
            mMainHandler.removeCallbacks(mReloadRunnable);
            mMainHandler.postDelayed(mReloadRunnable, 200);
        }
    }
    
    private Runnable mReloadRunnable = new Runnable() {
        
        @Override
        public void run() {
            loadData();
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem uses the raw list position; this works because the unselectable footer comes
            // after every adapter row.
            GroupDTO groupDTO = mAdater.getItem(position);
            switch (mActionType) {
            case TYPE_NC:
                if (groupDTO.getPrivateFlag() == GroupPrivacy.PRIVATE.getCode()) {
                    // Uses the same conversation type argument as TYPE_NC_FOR_MSG and
                    // finishCreateGroup.
                    ConversationActivity.actionConversation(getActivity(),2, groupDTO.getId());
                } else {
                    ToastManager.showToastShort(getActivity(), "what's this?");
                }
                break;
            case TYPE_NC_FOR_MSG:
                ConversationActivity.actionConversation(getActivity(),2, groupDTO.getId());
                break;
            default:
                break;
            }            
        }
    };

    private void showCreateGroupDialog(){
        // Opens with an empty name, and this fragment is the listener. Cancelling, whether by the
        // back key or through onInputCancel, clears the kept selections.
        InputDialog dialog = new InputDialog(
                getActivity(),
                getString(Res.string(getActivity(), "dialog_create_new_fg_title")),
                getString(Res.string(getActivity(), "nc_name_input_hint")),
                "",
                null,
                this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mSelectedContact != null) mSelectedContact.clear();
                if (mSelectedApartment != null) mSelectedApartment.clear();
            }
        });
        dialog.show();
    }

    //来自InputDialog OnInputDialogListener
    @Override
    public void onInputDone(View view, String name) {        
        // The name is passed exactly as the dialog returns it. The group is always created with
        // the private flag.
        CreateGroupCommand createGroupCommand = new CreateGroupCommand();
        
        createGroupCommand.setName(name);
        createGroupCommand.setPrivateFlag(GroupPrivacy.PRIVATE.getCode());

        int platform = TaltevoApp.getBuildConfigs().platform;
        // Only the enterprise and resident platforms scope the group to the current community; on
        // other platforms no visible region is set.
        if (platform == Platform.ENTERPRISE.getCode() || platform == Platform.RESIDENT.getCode()) {
            createGroupCommand.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
            createGroupCommand.setVisibleRegionId(EntityHelper.getCurrentCommunityId());
        }

        createGroupCommand.setNamespaceId(TaltevoApp.getBuildConfigs().namespaceId);
        
        CreateRequest createRequest = new CreateRequest(getActivity(), createGroupCommand);
        createRequest.setId(NET_JOB_ID_NC_CREATE_GROUP);
        createRequest.setRestCallback(mRestCallBack);
        // Progress is hidden in onRestStateChanged when a request reaches QUIT or DONE.
        showProgress();
        executeRequest(createRequest.call());
    }

    //来自InputDialog OnInputDialogListener
    @Override
    public void onInputCancel(View view) {        
        if (mSelectedContact != null) mSelectedContact.clear();
        if (mSelectedApartment != null) mSelectedApartment.clear();
    }
 
    /**
     * Shared by the create request and both invitation requests, each of which is told apart by
     * its request id.
     */
    private RestCallback mRestCallBack = new RestCallback() {
        
        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            switch(request.getId()){
            // A failed creation only hides progress through the state change, and no invitations
            // are sent.
            case NET_JOB_ID_NC_CREATE_GROUP:
                break;
            // A failed invitation is still counted, so the other slot can complete the flow. The
            // group id is read back from the request's own command.
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                addFinishedAddRequestCount();
                checkFinishAddMember(((InviteToJoinGroupCommand)request.getCommand()).getGroupId());
                break;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                addFinishedAddRequestCount();
                checkFinishAddMember(((InviteToJoinGroupByFamilyCommand)request.getCommand()).getGroupId());
                break;
            default:
                break;
            }
            return false;
        }
        
        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            switch (state) {
            // Applies to every request that uses this callback, whichever id it has.
            case QUIT:
            case DONE:
                hideProgress();
                break;
            default:
                break;
            }
        }
        
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            switch(request.getId()){
            case NET_JOB_ID_NC_CREATE_GROUP:
                CreateRestResponse formResult = (CreateRestResponse) response;
                GroupDTO targetGroup = formResult.getResponse();
                // A missing response body or id shows the failure toast and sends no invitations.
                if (targetGroup == null || targetGroup.getId() == null) {
                    ToastManager.showToastShort(getActivity(),
                            Res.string(getActivity(), "toast_do_failure"));
                } else {
                    // Uses the selections kept from onActivityResult, since the dialog flow has no
                    // other place to hold them.
                    inviteToJoinGroup(targetGroup.getId(), mSelectedContact, mSelectedApartment);
                }
                break;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_USER:
                // 邀请机制发送了邀请，不出现任何提示
                addFinishedAddRequestCount();
                checkFinishAddMember(((InviteToJoinGroupCommand)request.getCommand()).getGroupId());
                break;
            case NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY:
                // 邀请机制发送了邀请，不出现任何提示
                addFinishedAddRequestCount();
                checkFinishAddMember(((InviteToJoinGroupByFamilyCommand)request.getCommand()).getGroupId());
                break;
            default:
                break;
            }
            
            return true;
        }
    };
    
    public void inviteToJoinGroup(long groupId, ArrayList<Contact> contactList, ArrayList<ApartmentDTO> apartmentList){
        // Reset for each new group, so a family flag from an earlier creation does not carry over.
        hasInviteApartment = false;
        List<Long> neighborUserIdList = new ArrayList<Long>();
        List<Long> apartmentIdList = new ArrayList<Long>();
        // Null entries and entries without an id are dropped. A null list is skipped.
        if (contactList != null)
        for (Contact contact : contactList) {
            if (contact == null)
                continue;

            Long userId = contact.getId();
            if (userId != null)
                neighborUserIdList.add(userId);
        }

        if (apartmentList != null)
        for (ApartmentDTO apartmentDTO : apartmentList) {
            if (apartmentDTO == null)
                continue;

            Long familyId = apartmentDTO.getFamilyId();
            if (familyId != null)
                apartmentIdList.add(familyId);
        }

        
        // Resets the counter before any request goes out, so the callbacks count from zero.
        initAddMemberRequest();
        
        // a skipped request counts as finished, so both slots are always accounted for
        if(apartmentIdList.size() > 0){
            hasInviteApartment = true;
            inviteToJoinByFamily(groupId, apartmentIdList);
        }else{
            addFinishedAddRequestCount();
        }
        
        if(neighborUserIdList.size() > 0){
            inviteToJoin(groupId, neighborUserIdList);
        }else{
            addFinishedAddRequestCount();
        }
        
    }
    
    public void inviteToJoin(long groupId, List<Long> neighborUserIdList){
        InviteToJoinGroupCommand joinGroupCommand = new InviteToJoinGroupCommand();
        joinGroupCommand.setGroupId(groupId);
        // The invitation text comes from the ng_invite_join string resource. The family request
        // carries no text.
        joinGroupCommand.setInvitationText(getString(Res.string(getActivity(), "ng_invite_join")));
        joinGroupCommand.setUserIds(neighborUserIdList);
        InviteToJoinRequest joinGroupRequest = null;
        
        joinGroupRequest = new InviteToJoinRequest(getActivity(), joinGroupCommand);
        joinGroupRequest.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_USER);
        joinGroupRequest.setRestCallback(mRestCallBack);
        executeRequest(joinGroupRequest.call());
    }

    public void inviteToJoinByFamily(long groupId, List<Long> apartmentIdList){
        InviteToJoinGroupByFamilyCommand joinGroupByFamilyCommand = new InviteToJoinGroupByFamilyCommand();
        joinGroupByFamilyCommand.setGroupId(groupId);
        joinGroupByFamilyCommand.setFamilyIds(apartmentIdList);
        InviteToJoinByFamilyRequest joinGroupByFamilyRequest = null;
        
        joinGroupByFamilyRequest = new InviteToJoinByFamilyRequest(getActivity(), joinGroupByFamilyCommand);
        joinGroupByFamilyRequest.setId(NET_JOB_ID_NC_MEMBER_INVITE_BY_FAMILY);
        joinGroupByFamilyRequest.setRestCallback(mRestCallBack);
        executeRequest(joinGroupByFamilyRequest.call());
    }

    /**
     * Reset and increment are synchronized on the fragment. checkFinishAddMember reads the count
     * without taking that lock.
     */
    private synchronized void initAddMemberRequest(){
        mFinishedAddRequestCount = 0;
    }
    
    private synchronized void addFinishedAddRequestCount(){
        mFinishedAddRequestCount ++ ;
    }

    private void checkFinishAddMember(final long groupId){
        // The first counted callback returns without acting, and only the one that brings the
        // count to 2 continues. For example, family done (1) then user done (2).
        if(mFinishedAddRequestCount >= mMaxAddRequestCount){
            hideProgress();
            if(!hasInviteApartment){
                finishCreateGroup(groupId);
            }else{
                // When families were invited, the hint must be confirmed before the conversation
                // opens. Dismissing the dialog another way leaves the user on this list.
                ConfirmSingleDialog dialog = new ConfirmSingleDialog(
                        getActivity(),
                        getString(Res.string(getActivity(), "dialog_add_apartment_2_private_group_hint")),
                        new ConfirmSingleDialog.OnSingleConfirmed() {

                            @Override
                            public void onConfirmed() {
                                finishCreateGroup(groupId);                                
                            }
                        });
                dialog.show();
            }
        }
    }    
    
    private void finishCreateGroup(long groupId){
        // Shows the success toast and then opens the new group's conversation.
        ToastManager.showToastShort(getActivity(), Res.string(getActivity(), "toast_do_success"));
        
        ConversationActivity.actionConversation(getActivity(),2, groupId);
    }
}

/*
 * Shows a list of contacts the user can pick from, in single or multiple choice mode, and keeps
 * the picks in sync with the host activity. onCreate reads the title, mode, attached ids and the
 * selected list from a ContactsMultiChooseActivity host and registers this fragment as its
 * container listener. onViewCreated then builds a header and a ContactWidget suited to the current
 * entity type, registers a cache change notifier and starts a contacts request. updateUI reads the
 * cached contact map on a background thread and posts it to the widget on the handler's thread.
 * Checks in the widget and clicks in the activity's container both update the shared selected list
 * and the widget's check marks.
 */
package com.taltevo.android.contacts.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.groups.ApartmentMultiChooseFragment;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the REST callback for the contacts request, the activity's container listener, the
 * content listener for contact cache changes and the click handler for the apartment header.
 */
public class ContactsMultiChooseFragment extends BaseFragment implements RestCallback,
        ContactsMultiChooseActivity.ContainerListener, ChangeNotifier.ContentListener, View.OnClickListener {
    
    private ViewGroup mContainer;
    private ContactWidget mContactWidget;
    private TextView mTvMemberCount;
    private View mLayoutApartmentHeader;
    private View mHeader;
    private TextView mTvListTitle;
    
    private ChangeNotifier mNotifier;
    
    private String mApiKey;
    
    /**
     * Created with the fragment and used to move widget updates from the background task back to
     * the thread that built the fragment.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Replaced in onCreate by the list the activity returns. Only Contact entries are matched or
     * unchecked here; other objects are left alone.
     */
    private ArrayList<Object> mSelectedList = new ArrayList<Object>();
    private ArrayList<String> mAttachMemberIds = new ArrayList<String>();
    private ApartmentMultiChooseFragment mFragmentApartment;
    private String mActionBarTitle;
    private boolean mSelfCheckable = false;
    /**
     * Defaults to MULTI. It may become null if the activity returns null, which the widget setup
     * treats as multi choice.
     */
    private ContactsMultiChooseActivity.ChooseMode mChooseMode = ContactsMultiChooseActivity.ChooseMode.MULTI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With any other host the defaults stay in place and no container listener is registered.
        if(getActivity() != null && getActivity() instanceof ContactsMultiChooseActivity){
            ContactsMultiChooseActivity activity = (ContactsMultiChooseActivity)getActivity();
            mActionBarTitle = activity.getActionBarTitle();
            mSelfCheckable = activity.isSelfCheckable();
            mSelectedList = activity.getAddedMemberList();
            mAttachMemberIds = activity.getAttachMemberIdList();
            mChooseMode = activity.getChooseMode();
            mFragmentApartment = (ApartmentMultiChooseFragment) activity.fragmentApartment;
            // Paired with the removal in onDestroy, so the activity stops calling back once the
            // fragment is gone.
            activity.addContactContainerListener(this);
        }
        
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Res.layout(getActivity(), "fragment_contacts_multi_choose"), container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Falls back to the generic add member title when the activity gave none.
        if(Utils.isNullString(mActionBarTitle)){
            mActionBarTitle = getString(Res.string(getActivity(), "contacts_add_member"));
        }
        initViews();
    }
    
    @Override
    public void onClick(View v) {
        int id = Res.id(getActivity(), "layout_apartment");
        
        if (v.getId() == id && mFragmentApartment != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The apartment fragment is added only the first time. Later clicks just hide this
            // fragment and show the existing one, so the same fragment is never added twice.
            if (!mFragmentApartment.isAdded()) {
                ft.add(Res.id(getActivity(), "container"), mFragmentApartment , ApartmentMultiChooseFragment.class.getName());
            }
            
            ft.hide(ContactsMultiChooseFragment.this);
            ft.show(mFragmentApartment);
            ft.commit();
            // 设置标题
            setTitle(Res.string(getActivity(), "contacts_neighbor_apartment"));
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        if(!hidden){
            setTitle(mActionBarTitle);
        }
    }
    
    @Override
    public void onDestroyView() {
        // mNotifier stays null when initViews skipped setup because the entity type was unknown.
        if(mNotifier != null){
            mNotifier.unregister();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        if(getActivity() != null && getActivity() instanceof ContactsMultiChooseActivity){
            ((ContactsMultiChooseActivity)getActivity()).removeContactsContainerListener(this);
        }
        super.onDestroy();
    }
    
    private void initViews() {
        setTitle(mActionBarTitle);
        
        mContainer = (ViewGroup)findViewById(Res.id(getActivity(), "layout_container"));
        
        // Inflated without a parent, because it is later attached to the widget as a list header
        // and not to a layout.
        mHeader = LayoutInflater.from(getActivity()).inflate(Res.layout(getActivity(),"list_header_add_group_member"), null);
        mLayoutApartmentHeader = mHeader.findViewById(Res.id(getActivity(), "layout_apartment_header"));
        mTvListTitle = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_count_title"));
        mTvMemberCount = (TextView)mHeader.findViewById(Res.id(getActivity(), "tv_member_count"));
        
        // 区分 家庭、企业、园区
        UserCurrentEntityType entityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        
        // With an unknown entity type nothing further is set up: no widget, no notifier, no API
        // key and no request. That is why onContainerItemClick checks mContactWidget for null.
        if(entityType != null){
            switch (entityType) {
                case FAMILY:
                case COMMUNITY_RESIDENTIAL:
                    uiForResident();
                    break;
                case ENTERPRISE:
                case ORGANIZATION:
                case COMMUNITY_COMMERCIAL:
                    uiForEnterprise();
                    break;
                // A plain COMMUNITY entity has no layout of its own, so the app platform decides
                // between the resident and enterprise layouts.
                case COMMUNITY:
                    switch (TaltevoApp.getPlatform()) {
                        case RESIDENT:
                            uiForResident();
                            break;
                        case ENTERPRISE:
                            uiForEnterprise();
                            break;
                    }
                    break;
            }
            
            // mContactWidget must already be built by one of the ui methods above before the
            // header, attach list and listener can be set on it.
            mContactWidget.addHeader(mHeader);
            mContactWidget.setIndexBarVisibility(true);
            mContactWidget.setAttachList(mAttachMemberIds);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mContainer.addView(mContactWidget.getView(), params);
            mContactWidget.setOnItemListener(mOnItemListener);
            // Each change to the contact cache calls onContentDirty, which runs updateUI again.
            mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTACT, this).register();
            initListeners();
            
            // Builds the same command as loadContacts without running it, just to get the API key.
            // That key must be set before updateUI, which reads the cache by mApiKey.
            generateApiKey();
            updateUI();
            loadContacts();
        }
        
    }
    
    private void uiForResident() {
        mTvListTitle.setText(Res.string(getActivity(), "contacts_neighbor_list"));
        mLayoutApartmentHeader.setVisibility(View.VISIBLE);
        // Only SINGLE selects the single choose view type. MULTI or null selects multi choose.
        mContactWidget = new ContactWidget(getActivity(), (mChooseMode != null && mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) ?
                                    ContactViewType.NEIGHBOR_SINGLECHOOSE : ContactViewType.NEIGHBOR_MULTICHOOSE , mSelfCheckable);
    }
    
    private void uiForEnterprise() {
        mTvListTitle.setText(Res.string(getActivity(), "contacts_colleague"));
        mLayoutApartmentHeader.setVisibility(View.GONE);
        mContactWidget = new ContactWidget(getActivity(), (mChooseMode != null && mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) ?
                                    ContactViewType.ENTERPRISECONTACT_SINGLECHOOSE : ContactViewType.ENTERPRISECONTACT_MULTICHOOSE , mSelfCheckable);
    }
    
    public void initListeners() {
        int id;
        
        id = Res.id(getActivity(), "layout_apartment");
        mHeader.findViewById(id).setOnClickListener(this);
    }
    
    private void generateApiKey() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setIsSignedup((byte) 1);
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        mApiKey = request.getApiKey();
    }
    
    private void loadContacts() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setIsSignedup((byte) 1);
        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    
    private void updateUI() {
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this) {
            
            @Override
            protected Object doInBackground(Object o, Object... params) {
                // When the current member is not active, the widget gets an empty TreeMap, so the
                // list is cleared and the count text is left unchanged.
                if(EntityHelper.isCurrentMemberActive()) {
                    // Locks on the fragment so that overlapping updateUI runs, which repeated
                    // cache notifications can cause, read the cache one at a time.
                    synchronized (ContactsMultiChooseFragment.this) {
                        // isAdded is checked before getActivity is used, because a detached
                        // fragment has no activity to finish or to read the cache with.
                        if (isAdded() && !getActivity().isFinishing()) {
                            final Map<String, List<Contact>> map = ContactCache.getDataMap(getActivity(), mApiKey);
                            // A null map leaves whatever data the widget already shows.
                            if (map != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the handler's thread, because the
                                        // fragment may have been detached between the post and the
                                        // run.
                                        if (isAdded()) {
                                            mContactWidget.setData(map);
                                            // The count comes from the widget after setData, so 12
                                            // loaded contacts put 12 into the total_count format.
                                            String countText = String.format(getString(Res.string(getActivity(), "total_count")), mContactWidget.getCount());
                                            mTvMemberCount.setText(countText);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                mContactWidget.setData(new TreeMap<String, List<Contact>>());
                            }
                        }
                    });
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Object o, Object o2) {
            }
            
        });
    }
    
    private ContactWidget.OnItemListener mOnItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int position, long id, Contact contact) {
        }
        
        @Override
        public void onItemLongClick(int position, long id, Contact contact) {
        }
        
        /**
         * 勾选返回 contact 对象
         */
        @Override
        public void onItemCheck(int position, Contact contact, boolean isChecked) {
            // Contacts without an id cannot be matched against the selection, so the check is
            // ignored.
            if(contact == null || contact.getId() == null) {
                return;
            }
            // A check on a contact that is already selected toggles it off, removes it from the
            // list and drops its view from the activity. The match compares contact ids.
            Contact selected = null;
            // Scans the whole list without breaking, so if an id appears twice the last match is
            // the one removed.
            for (Object object : mSelectedList) {
                if (object instanceof Contact && contact.getId().equals(((Contact) object).getId())) {
                    selected = (Contact) object;
                }
            }
            if (selected != null) {
                mSelectedList.remove(selected);
                mContactWidget.unCheckContact(contact);
                if(getActivity() instanceof ContactsMultiChooseActivity){
                    ((ContactsMultiChooseActivity) getActivity()).subViewByModel(selected);
                }
                
            } else {
                // In SINGLE mode the list is emptied first. For example, with [A] selected,
                // checking B gives [B] in SINGLE mode but [A, B] in MULTI mode.
                if (mChooseMode == ContactsMultiChooseActivity.ChooseMode.SINGLE) {
                    mSelectedList.clear();
                }
                mSelectedList.add(contact);
                if(getActivity() instanceof ContactsMultiChooseActivity){
                    ((ContactsMultiChooseActivity) getActivity()).addView(contact);
                }
            }
        }
    };
    
    /**
     * 移除 contact 数据
     * @param model            contact 数据
     */
    @Override
    public void onContainerItemClick(Object model) {
        // Only the widget's check mark is cleared here; mSelectedList is not changed by this
        // method.
        if(mContactWidget != null && model instanceof Contact){
            mContactWidget.unCheckContact((Contact)model);
        }
    }
    
    @Override
    public void onContentDirty(Uri uri) {
        // Reloads the cached map whenever the contact cache reports a change.
        updateUI();
    }
    
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Responses are not processed here. The list is refreshed only through updateUI.
        return false;
    }
    
    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String strErr) {
        return false;
    }
    
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            default:
                break;
        }
    }

    /**
     * 清空所有已选数据
     */
    public void clearChoose() {

        // Each Contact is unchecked in the widget before the list is emptied. Non-Contact entries
        // are removed without any widget call.
        if(mSelectedList != null){
            for (Object object :mSelectedList) {
                if (object != null && object instanceof Contact) {
                    mContactWidget.unCheckContact((Contact) object);
                }
            }
            mSelectedList.clear();
        }
    }
}

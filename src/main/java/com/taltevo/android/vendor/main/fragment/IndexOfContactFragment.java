/*
 * Shows the contacts tab for the current scene: a contact list with a header of navigation
 * entries, an empty-state hint, and a search box whose matches appear in a second list inside a
 * separate frame. When the view is created, the views are built and the layout is chosen by the
 * current entity type (and, for a community, by the platform). Then the cached contacts are drawn,
 * a change notifier on the contact cache URI is registered, and a request for the scene's contacts
 * is sent. Cache changes, reconnects and context changes all call updateUI again, which reads
 * ContactCache off the main thread and posts the map back through mHandler. Searches run on plain
 * threads, and mKeyword holds the newest keyword so that only the result for the latest text is
 * drawn.
 */
package com.taltevo.android.vendor.main.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.Platform;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.enterprise.EnterpriseCertificateApplicationActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.ListViewUtils;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, context-change listener, REST callback and cache content
 * listener, so all of these events come back into the methods below.
 */
public class IndexOfContactFragment extends BaseFragment implements View.OnClickListener, TaltevoApp.OnContextChangedListener, RestCallback, ChangeNotifier.ContentListener {

    private static final String TAG = IndexOfContactFragment.class.getName();

    /**
     * The animations are loaded from the application context when the field is initialised, so
     * they exist before any view is created.
     */
    private Animation mAnimFadeIn = AnimationUtils.loadAnimation(TaltevoApp.getContext(), Res.anim(TaltevoApp.getContext(), "fade_in"));
    private Animation mAnimFadeOut = AnimationUtils.loadAnimation(TaltevoApp.getContext(), Res.anim(TaltevoApp.getContext(), "fade_out"));
    /**
     * A 0.5f delay starts each child's animation half an animation duration after the previous
     * child's animation.
     */
    private LayoutAnimationController mAnimControllerFadeIn = new LayoutAnimationController(mAnimFadeIn, 0.5f);
    private LayoutAnimationController mAnimControllerFadeOut = new LayoutAnimationController(mAnimFadeOut, 0.5f);

    private View mHeader;
    private TextView mTvListTitle;
    private TextView mTvMemberCount;
    private TextView mNeighborListBlankHint;
    private View mEmptyHintHeaderLayout;
    private TextView mTvEmptyHint;
    private TextView mTvApply;
    private View mSearchBar;
    private CleanableEditText mEtSearch;
    private FrameLayout mFrameSearchResult;
    private ContactWidget mSearchResultContactWidget;
    private LinearLayout mLayoutSearchHint;
    private TextView mTvSearchHint;
    private FrameLayout mFrameContactList;
    private ContactWidget mContactWidget;

    private ChangeNotifier mNotifier;
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment; updateUI
     * posts its background results through it so that they run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the latest non-empty search text, or "" once the box is cleared; search results are
     * compared against it so that results for outdated text are dropped.
     */
    private String mKeyword = "";

    /**
     * Set by onRestError for codes 506 and 10002 in resident scenes. While it is true,
     * updateContactWidget skips the resident empty view, so the error text stays visible; it is
     * cleared on success and on a context change.
     */
    private boolean mLoadContactError = false;

    private int mSearchBarHeight;
    /**
     * A value of 0 means the hint height has not been computed yet; initBlankHintHeight computes
     * it only while it is 0, and onContextChanged resets it to 0.
     */
    private int mNeighborListBlankHintHeight;

    private View mView;

    public static IndexOfContactFragment newInstance() {
        return new IndexOfContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mView because initBlankHintHeight measures it and hooks its
        // ViewTreeObserver.
        mView = inflater.inflate(Res.layout(container.getContext(), "fragment_index_contact"), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TaltevoApp.bindContext(this);
        // initViews must run before initData, because updateUI and the REST callbacks write into
        // the views that initViews creates.
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The network listener lives only between onResume and onPause, so a reconnect reloads
        // contacts only while the fragment is resumed.
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
        // Runs on every resume, but it measures only when mNeighborListBlankHintHeight is still 0.
        initBlankHintHeight();
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The notifier is registered in initData; unregistering it here stops cache changes from
        // calling updateUI after the view is gone.
        if (null != mNotifier)
            mNotifier.unregister();
        super.onDestroyView();
    }

    private void initViews() {
        // The header is inflated without a parent and becomes a list header of mContactWidget, so
        // its views are found through mHeader, not through the fragment's findViewById.
        mHeader = LayoutInflater.from(getActivity()).inflate(Res.layout(getActivity(), "list_header_contacts"), null);
        mTvListTitle = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_count_title"));
        mTvMemberCount = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_member_count"));
        mNeighborListBlankHint = (TextView)mHeader.findViewById(Res.id(getActivity(), "tv_hint_neighbor"));
        mEmptyHintHeaderLayout = mHeader.findViewById(Res.id(getActivity(), "layout_empty"));
        mTvEmptyHint = (TextView)mEmptyHintHeaderLayout.findViewById(Res.id(getActivity(), "tv_hint"));
        mTvApply = (TextView)mEmptyHintHeaderLayout.findViewById(Res.id(getActivity(), "tv_certification"));
        // The enterprise empty layout stays hidden until showEnterpriseEmptyView decides from the
        // member status.
        mEmptyHintHeaderLayout.setVisibility(View.GONE);

        // Both widgets start as NEIGHBOR; updateViewByScene may later switch only the main list to
        // the enterprise type.
        ContactViewType contactViewType = ContactViewType.NEIGHBOR;

        mSearchBar = findViewById(Res.id(getActivity(), "search_bar"));
        mEtSearch = (CleanableEditText) findViewById(Res.id(getActivity(), "txt_search"));
        mEtSearch.setHint(Res.string(getActivity(), "enterprise_contact_search"));
        mFrameSearchResult = (FrameLayout) findViewById(Res.id(getActivity(), "frame_search_result"));
        mSearchResultContactWidget = new ContactWidget(getActivity(), contactViewType);
        mSearchResultContactWidget.setIndexBarVisibility(false);
        mSearchResultContactWidget.getView().setBackgroundColor(getResources().getColor(Res.color(getActivity(), "activity_bg")));
        // Added as the first child of the frame, so any later children of the frame draw over it.
        mFrameSearchResult.addView(mSearchResultContactWidget.getView(), 0);
        mLayoutSearchHint = (LinearLayout) findViewById(Res.id(getActivity(), "layout_search_hint"));
        mTvSearchHint = (TextView) findViewById(Res.id(getActivity(), "tv_blank_hint"));
        mTvSearchHint.setText(Res.string(getActivity(), "blank_contact_user"));
        mTvSearchHint.setGravity(Gravity.CENTER);
        mFrameContactList = (FrameLayout) findViewById(Res.id(getActivity(), "frame_contact_list"));

        // NeighborList
        mContactWidget = new ContactWidget(getActivity(), contactViewType);
        mContactWidget.setSectionHeaderEnable(false);
        mContactWidget.setIndexBarVisibility(true);
        mContactWidget.addHeader(mHeader);
        mFrameContactList.addView(mContactWidget.getView());
        // The scene layout is applied before the first draw, and an empty map is drawn at once so
        // the count reads 0 and the empty-view rules apply before cached data arrives.
        updateViewByScene();
        updateContactWidget(new HashMap<String, List<Contact>>());

        initListener();
    }

    private void updateViewByScene() {
        // fromCode may return null; an unknown type, or a COMMUNITY scene on a platform other than
        // RESIDENT or ENTERPRISE, changes nothing and keeps the layout last applied.
        UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if(userCurrentEntityType != null){
            switch (userCurrentEntityType){
                case FAMILY:
                case COMMUNITY_RESIDENTIAL:
                    uiForResident();
                    break;
                case ENTERPRISE:
                case ORGANIZATION:
                case COMMUNITY_COMMERCIAL:
                    uiForEnterprise();
                    break;
                case COMMUNITY:
                    //根据平台判断
                    switch (TaltevoApp.getPlatform()){
                        case RESIDENT:
                            uiForResident();
                            break;
                        case ENTERPRISE:
                            uiForEnterprise();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Makes the blank hint visible here; updateContactWidget later hides it again if the list has
     * contacts.
     */
    private void uiForResident(){
        mTvListTitle.setText(Res.string(getActivity(), "contacts_neighbor_list"));
        setHotLineAndApartmentEnable(true);
        mNeighborListBlankHint.setVisibility(View.VISIBLE);
        mContactWidget.setContactType(ContactViewType.NEIGHBOR);
    }

    /**
     * Hides the hotline and apartment entries and the neighbour hint, and switches list items to
     * the enterprise type with a call action.
     */
    private void uiForEnterprise(){
        mTvListTitle.setText(Res.string(getActivity(), "contacts_colleague"));
        setHotLineAndApartmentEnable(false);
        mNeighborListBlankHint.setVisibility(View.GONE);
        mContactWidget.setContactType(ContactViewType.ENTERPRISECONTACT_WITH_CALL);
    }

    /**
     * Switches four header views together, each entry with its divider.
     */
    private void setHotLineAndApartmentEnable(boolean enable){
        if(enable){
            mHeader.findViewById(Res.id(getActivity(), "layout_hotline")).setVisibility(View.VISIBLE);
            mHeader.findViewById(Res.id(getActivity(), "divider_hotline")).setVisibility(View.VISIBLE);
            mHeader.findViewById(Res.id(getActivity(), "layout_apartment")).setVisibility(View.VISIBLE);
            mHeader.findViewById(Res.id(getActivity(), "divider_forum")).setVisibility(View.VISIBLE);
        }else{
            mHeader.findViewById(Res.id(getActivity(), "layout_hotline")).setVisibility(View.GONE);
            mHeader.findViewById(Res.id(getActivity(), "divider_hotline")).setVisibility(View.GONE);
            mHeader.findViewById(Res.id(getActivity(), "layout_apartment")).setVisibility(View.GONE);
            mHeader.findViewById(Res.id(getActivity(), "divider_forum")).setVisibility(View.GONE);
        }

    }

    /**
     * Adds a pre-draw listener. On the first pass with height 0, it sets the blank hint height to
     * the root height minus the natural heights of the search bar and the navigator layout, so the
     * hint fills the space below them. For example, a 1200 px root, a 100 px bar and a 300 px
     * navigator give 800 px. The next pre-draw sees a non-zero height and removes the listener.
     * Returning true lets each draw go ahead.
     */
    private void initBlankHintHeight() {
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (mNeighborListBlankHintHeight == 0) {
                    int contentHeight = mView.getMeasuredHeight();

                    View naigoratorLayout = mHeader.findViewById(Res.id(getActivity(), "layout_navigator"));
                    // measure(0, 0) passes an UNSPECIFIED spec, so getMeasuredHeight returns the
                    // view's natural height regardless of its parent.
                    naigoratorLayout.measure(0, 0);
                    int naigoratorLayoutHeight = naigoratorLayout.getMeasuredHeight();

                    mSearchBar.measure(0, 0);
                    mSearchBarHeight = mSearchBar.getMeasuredHeight();
                    mNeighborListBlankHintHeight = contentHeight - mSearchBarHeight - naigoratorLayoutHeight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNeighborListBlankHint.getLayoutParams();
                    params.height = mNeighborListBlankHintHeight;
                    mNeighborListBlankHint.setLayoutParams(params);
                    // Both views receive the same params object, so the enterprise empty layout
                    // gets the same height as the neighbour hint.
                    mEmptyHintHeaderLayout.setLayoutParams(params);
                } else {
                    mView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });
    }

    /**
     * The blank hint, the result frame and the search hint layout also get this listener, but
     * onClick matches none of their ids, so taps on them are taken by those views and do nothing.
     * Both lists share mOnItemListener.
     */
    private void initListener() {
        mHeader.findViewById(Res.id(getActivity(), "layout_hotline")).setOnClickListener(this);
        mHeader.findViewById(Res.id(getActivity(), "layout_nc")).setOnClickListener(this);
        mHeader.findViewById(Res.id(getActivity(), "layout_forum")).setOnClickListener(this);
        mHeader.findViewById(Res.id(getActivity(), "layout_apartment")).setOnClickListener(this);
        mHeader.findViewById(Res.id(getActivity(), "tv_certification")).setOnClickListener(this);

        mNeighborListBlankHint.setOnClickListener(this);
        mContactWidget.setOnItemListener(mOnItemListener);
        mSearchResultContactWidget.setOnItemListener(mOnItemListener);
        mEtSearch.addTextChangedListener(mSearchTextWatcher);
        mFrameSearchResult.setOnClickListener(this);
        mLayoutSearchHint.setOnClickListener(this);
    }

    private void initData() {
        generateApiKey();
        // Draws the cached contacts first, then watches the cache, and only then asks the server
        // for fresh contacts.
        updateUI();
        Uri[] uris = {CacheProvider.CacheUri.CONTACT};
        mNotifier = new ChangeNotifier(getActivity(), uris, this).register();
        listContactsByScene();
    }

    /**
     * Only the apartment entry in onClick is gated by this Access.SERVICE check.
     */
    private boolean accessVerify() {
        return AccessController.verify(getActivity(), Access.SERVICE);
    }

    private void updateUI() {
        // Skips the reload when the fragment is detached or its activity is finishing, because the
        // task below needs getActivity.
        if (!isAdded() || getActivity().isFinishing())
            return;
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {

            // Read when the task is constructed on the calling thread, not inside doInBackground.
            final boolean isMemberActive = EntityHelper.isCurrentMemberActive();

            @Override
            protected Object doInBackground(
                    Object weakRefInstance, Object... params) {
                // An inactive member gets an empty map instead of the cache, so no cached contacts
                // are shown.
                if (isMemberActive) {
                    // Locks on the fragment so that overlapping updateUI tasks do not read the
                    // cache at the same time.
                    synchronized (IndexOfContactFragment.this) {
                        // The cache key comes from the scene token current at run time, so a
                        // context change reads the new scene's data.
                        final Map<String, List<Contact>> map = ContactCache.getDataMap(getActivity(), generateApiKey());
                        mHandler.post(new Runnable() {
                            @SuppressWarnings("synthetic-access")
                            @Override
                            public void run() {
                                // The fragment may have been detached before the posted runnable
                                // runs, so the widget is updated only while it is still added.
                                if (isAdded()) {
                                    updateContactWidget(map);
                                }
                            }
                        });
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        @Override
                        public void run() {
                            if (isAdded()) {
                                updateContactWidget(new HashMap<String, List<Contact>>());
                            }
                        }
                    });
                }
                return null;
            }
        });
    }


    /**
     * A null map is treated as empty. The member count is the widget's own count after setData,
     * and the empty-view choice follows the same scene switch as updateViewByScene.
     */
    private void updateContactWidget(Map<String, List<Contact>> contactMap) {
        if (null == contactMap)
            contactMap = new HashMap<String, List<Contact>>();

        mContactWidget.setData(contactMap);
        mTvMemberCount.setText(String.format(getString(Res.string(getActivity(), "total_count")),
                Integer.valueOf(mContactWidget.getCount())));

        UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if (userCurrentEntityType != null){
            switch (userCurrentEntityType){
                case FAMILY:
                case COMMUNITY_RESIDENTIAL:
                    if (!mLoadContactError)  //加载失败，不显示空视图
                        showResidentEmptyView();
                    break;
                case ENTERPRISE:
                case ORGANIZATION:
                case COMMUNITY_COMMERCIAL:
                    showEnterpriseEmptyView();
                    break;
                case COMMUNITY:
                    switch (TaltevoApp.getPlatform()){
                        case RESIDENT:
                            if (!mLoadContactError)  //加载失败，不显示空视图
                                showResidentEmptyView();
                            break;
                        case ENTERPRISE:
                            showEnterpriseEmptyView();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Hides the enterprise layout. When the list is empty, it shows the neighbour hint with its
     * text cleared, so an earlier error description does not remain.
     */
    private void showResidentEmptyView(){
        mEmptyHintHeaderLayout.setVisibility(View.GONE);
        if (mContactWidget.getCount() == 0) {
            mNeighborListBlankHint.setVisibility(View.VISIBLE);
            mNeighborListBlankHint.setText("");
        } else {
            mNeighborListBlankHint.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores the contact count. ACTIVE hides the layout, INACTIVE or a missing status shows the
     * verify hint with the apply link, and waiting statuses show the waiting text without the
     * link. Any other status leaves the views as they were.
     */
    private void showEnterpriseEmptyView(){
        mNeighborListBlankHint.setVisibility(View.GONE);
        //机构的成员根据不同的审核状态显示
        GroupMemberStatus status = EntityHelper.getGroupMemberStatus();
        if(status != null){
            switch (status){
                case ACTIVE:
                    mEmptyHintHeaderLayout.setVisibility(View.GONE);
                    break;
                case INACTIVE:
                    mEmptyHintHeaderLayout.setVisibility(View.VISIBLE);
                    mTvApply.setVisibility(View.VISIBLE);
                    mTvEmptyHint.setText(Res.string(getActivity(), "enterprise_contacts_hint_verify"));
                    break;
                case WAITING_FOR_ACCEPTANCE:
                case WAITING_FOR_APPROVAL:
                    mEmptyHintHeaderLayout.setVisibility(View.VISIBLE);
                    mTvEmptyHint.setText(Res.string(getActivity(), "enterprise_verify_hint_waiting"));
                    mTvApply.setVisibility(View.GONE);
                    break;
            }
        } else {
            //无成员状态时显示认证提示
            mEmptyHintHeaderLayout.setVisibility(View.VISIBLE);
            mTvApply.setVisibility(View.VISIBLE);
            mTvEmptyHint.setText(Res.string(getActivity(), "enterprise_contacts_hint_verify"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click through Res, then compared with the clicked
        // view's id.
        int hotlineId = Res.id(TaltevoApp.getContext(), "layout_hotline");
        int ncId = Res.id(TaltevoApp.getContext(), "layout_nc");
        int forumId = Res.id(TaltevoApp.getContext(), "layout_forum");
        int apartmentId = Res.id(TaltevoApp.getContext(), "layout_apartment");
        int certificaitonId = Res.id(TaltevoApp.getContext(), "tv_certification");
        if (v.getId() == hotlineId) {
            HotlinesFragment.actionActivity(getActivity());
        } else if (v.getId() == ncId) {
            PrivateGroupListFragment.actionActivity(getActivity(), PrivateGroupListFragment.TYPE_NC);
        } else if (v.getId() == forumId) {
            PublicGroupListActivity.actionActivity(getActivity());
        } else if (v.getId() == apartmentId) {
            // If verification fails, the apartment list is not opened.
            if (accessVerify()){
                ApartmentListFragment.actionActivity(getActivity());
            }
        } else if (v.getId() == certificaitonId) {
            EnterpriseCertificateApplicationActivity.actionActivity(getActivity());
        }
    }

    /**
     * Builds the same scene command that listContactsByScene sends, only to read its API key, so
     * that cache reads and searches use that request's key.
     */
    private String generateApiKey() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());

        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);

        return request.getApiKey();
    }

    private void listContactsByScene() {
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());

        ListContactsBySceneRequest request = new ListContactsBySceneRequest(getActivity(), cmd);
        request.setRestCallback(this);
        // The outcome arrives in onRestComplete or onRestError.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Clears the flag so that later updateContactWidget calls may show the resident empty view
        // again; the list itself is redrawn only through updateUI.
        mLoadContactError = false;
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if (userCurrentEntityType != null){
            switch (userCurrentEntityType){
                case FAMILY:
                case COMMUNITY_RESIDENTIAL:
                    break;
                case ENTERPRISE:
                case ORGANIZATION:
                case COMMUNITY_COMMERCIAL:
                    return false;
                case COMMUNITY:
                    //根据平台判断
                    if(TaltevoApp.getPlatform() == Platform.ENTERPRISE)
                        return false;
                    break;
                default:
                    return false;
            }
        } else{
            return false;
        }

        if (errorCode == 506
                || errorCode == 10002) {
            mLoadContactError = true;
            mNeighborListBlankHint.setVisibility(View.VISIBLE);
            mNeighborListBlankHint.setText(errorDescription);
            return true;
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request,
                                   RestRequestBase.RestState state) {
        // No request state is handled; every state falls to the empty default.
        switch (state) {
            default:
                break;
        }
    }

    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Before the first character goes into an empty box, the result frame is hidden at
            // once; the search that follows then fades it in if there is a result.
            if (null == s
                    || mEtSearch.getText().toString().length() == 0) {
                mFrameSearchResult.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every change, including clearing the box, goes to search, which handles the empty
            // text.
            String search = null != s ? s.toString() : "";
            search(search);
        }
    };

    @Override
    public void onContextChanged() {
        if(isAdded()) {
            // The refresh runs through runOnUiThread because it touches views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ListViewUtils.smoothScrollListViewToTop(mContactWidget.getListView());
                    // Resetting the height to 0 makes the pre-draw listener added next measure
                    // again for the new scene.
                    mNeighborListBlankHintHeight = 0;
                    mLoadContactError = false;
                    initBlankHintHeight();
                    updateViewByScene();
                    updateUI();
                    listContactsByScene();
                    // Clearing the box goes through the text watcher into search, which resets
                    // mKeyword and hides the result frame.
                    mEtSearch.setText("");
                }
            });
        }
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Any change reported for the contact cache URI redraws the list from the cache.
        updateUI();
    }

    // widget listener
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean connected) {
            // A lost connection changes nothing; the list keeps what it shows.
            if (connected) {
                // On reconnect, the cached list is redrawn and the contacts are requested again;
                // the notifier from initData stays the only one.
                updateUI();
                listContactsByScene();
            }
        }
    };

    /**
     * Shared by the main list and the search result list, so a tap in either opens the same
     * profile screen.
     */
    private ContactWidget.OnItemListener mOnItemListener = new ContactWidget.OnItemListener() {

        @Override
        public void onItemLongClick(int position, long id, Contact contact) {

        }

        @Override
        public void onItemClick(int position, long id, Contact contact) {
            if (contact != null) {
                long personalUid = contact.getId();
                // A contact whose id is 0 opens nothing.
                if (personalUid != 0)
                    UserInfoFragment.actionActivity(getActivity(), personalUid);
            }
        }

        @Override
        public void onItemCheck(int position, Contact contact, boolean checked) {

        }
    };

    private void search(final String keyword) {

        // A null or empty keyword starts no search and clears mKeyword, so a late result of the
        // last search is dropped. It fades out the results frame if it is visible.
        if (Utils.isNullString(keyword)) {
            mKeyword = "";
            if (mFrameSearchResult.getVisibility() == View.VISIBLE) {
                mFrameSearchResult.setLayoutAnimation(mAnimControllerFadeOut);
                mFrameSearchResult.setVisibility(View.GONE);
            }
            return;
        }

        // The keyword is recorded before the thread starts, so a result can be checked against the
        // newest text when it arrives.
        synchronized (mKeyword) {
            mKeyword = keyword;
        }

        final Activity activity = getActivity();
        // The activity and the API key are captured on the calling thread, so the background
        // thread never calls getActivity or reads the scene itself.
        final String apiKey = generateApiKey();
        Thread thread = new Thread() {
            public void run() {
                super.run();
                final List<Contact> contactReuslt = ContactCache.searchContact(activity, apiKey, keyword);

                // A null search result leaves the result frame and the hint as they were.
                if (null == contactReuslt) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops outdated results. Typing "ab" and then "abc" starts two threads;
                        // if the "ab" result arrives after mKeyword has become "abc", it is
                        // ignored.
                        if (keyword.equals(mKeyword)) {
                            if (mFrameSearchResult.getVisibility() == View.GONE) {
                                mFrameSearchResult.setLayoutAnimation(mAnimControllerFadeIn);
                                mFrameSearchResult.setVisibility(View.VISIBLE);
                            }

                            mSearchResultContactWidget.setData(contactReuslt);
                            // With no matches, the list is hidden and the "no contacts" hint fades
                            // in; otherwise the list shows and the hint fades out. Each fade runs
                            // only when the visibility actually changes.
                            if (mSearchResultContactWidget.getCount() == 0) {
                                mSearchResultContactWidget.hide();
                                if (mLayoutSearchHint.getVisibility() == View.GONE) {
                                    mLayoutSearchHint.setLayoutAnimation(mAnimControllerFadeIn);
                                    mLayoutSearchHint.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mSearchResultContactWidget.show();
                                if (mLayoutSearchHint.getVisibility() == View.VISIBLE) {
                                    mLayoutSearchHint.setLayoutAnimation(mAnimControllerFadeOut);
                                    mLayoutSearchHint.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
            }
        };

        // Each text change starts its own thread, so results may arrive out of order; the keyword
        // check above keeps only the latest one.
        thread.start();
    }
}

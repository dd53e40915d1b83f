/*
 * Shows the contact picker used to start a new conversation, with header entries for messaging the
 * family or company, opening private groups and opening the apartment list. Setup runs in a fixed
 * order. initViews picks labels and the contact view type from the current entity type and builds
 * the list request. initListener wires the header and the list. initData shows cached contacts,
 * watches the contact cache and sends the request. Every refresh goes through updateUI, which
 * reads ContactCache under mApiKey on a background task and applies the result on the main thread
 * through mHandler.
 */
package com.taltevo.android.contacts.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevo.android.Platform;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.ContactCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.ListContactsBySceneRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.ListContactsBySceneCommand;
import com.taltevo.rest.ui.user.SceneContactDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 发起会话时选择联系人的界面
 */
public class ContactsChooseForNewSessionFragment extends BaseFragment implements View.OnClickListener, RestCallback
        , ChangeNotifier.ContentListener {

    /**
     * Built with no arguments, so it is bound to the looper of the thread that creates the
     * fragment. The background task in updateUI posts all widget and text updates through it, so
     * they run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Set once in initViews from the scene's entity type code. It stays null when fromCode does
     * not recognise the code, and then updateUI never shows the blank hint.
     */
    private UserCurrentEntityType mCurrentEntityType;

    private ContactWidget mContactWidget;
    /**
     * Watches the contact cache URI. It is replaced on every initData and released in
     * onDestroyView, so at most one registration is live at a time.
     */
    private ChangeNotifier mNotifer;
    private View mView;
    private View mHeader;
    private TextView mTvContactBlankHint;
    private TextView mTvMemberCount;
    private FrameLayout mFrameContactList;

    private TextView mTvMsgToFamily;

    private TextView mTvListTitle;

    private View mDividerMsgToApartment;
    private View mLayoutMsgToApartment;

    /**
     * Zero means the blank hint has not been sized yet; the pre-draw listener in
     * initBlankHintHeight tests for exactly that.
     */
    private int mContactBlankHintHeight;

    /**
     * Copied from mRequest in initRequest and used as the ContactCache key in updateUI. It is null
     * until initViews has run.
     */
    private String mApiKey;
    private ListContactsBySceneRequest mRequest;

    //网络恢复后重新加载数据
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        // Registered only between onResume and onPause. Only a change to connected (true) triggers
        // a reload; a change to disconnected does nothing.
        @Override
        public void onStateChange(boolean state) {
            if (state) {
                initData();
            }
        }
    };

    //这里是contactWidget的itemClick监听
    private ContactWidget.OnItemListener mOnContactItemListener = new ContactWidget.OnItemListener() {
        @Override
        public void onItemClick(int position, long id, Contact item) {
            if (item == null) {
                return;
            }
            if (Utils.isNullString(item.getContactJson())) {
                return;
            }
            SceneContactDTO contactDTO = GsonHelper.fromJson(item.getContactJson(), SceneContactDTO.class);
            if (contactDTO != null && contactDTO.getUserId() != null && contactDTO.getUserId() != LocalPreferences.getUid(getActivity())) {
                //这里直接跳转到session界面，
                ConversationActivity.actionConversation(getActivity(), 5, contactDTO.getUserId());
            }
        }

        @Override
        public void onItemLongClick(int position, long id, Contact item) {

        }

        @Override
        public void onItemCheck(int position, Contact item, boolean isChecked) {

        }
    };

    /**
     * Opens this fragment through FragmentLaunch, so callers only need a Context.
     */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, ContactsChooseForNewSessionFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout, string and view ids are all looked up by name through Res at runtime.
        mView = inflater.inflate(Res.layout(getActivity(), "fragment_contacts_choose_for_new_session"), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters. initListener needs mHeader and mContactWidget from initViews, and
        // initData needs mRequest and mApiKey, which initViews creates last.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new pre-draw listener is added on every resume. Once the height is known, each new
        // listener removes itself on its first pass.
        initBlankHintHeight();
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
    }

    @Override
    public void onPause() {
        // Removed before super so a connectivity change while paused cannot start a reload.
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and compared with the clicked view. The apartment
        // entry is only reachable when the resident layout made it visible.
        int id = v.getId();
        int layoutMsgToFamily = Res.id(getActivity(), "layout_msg_to_family");
        int layoutMsgToPrivateNc = Res.id(getActivity(), "layout_msg_to_private_nc");
        int layoutMsgToApartment = Res.id(getActivity(), "layout_msg_to_apartment");
        if (id == layoutMsgToFamily) {//发消息至家庭或公司
            // Messaging the family or company and opening the apartment list both require the
            // service access check. The private group list opens without it. The literal 2 goes to
            // each launcher as it stands.
            if (accessVerify()) {
                ConversationActivity.actionConversation(getActivity(), 2, EntityHelper.getEntityContextId());
            }
        } else if (id == layoutMsgToPrivateNc) {//跳转到私有群组列表
            PrivateGroupListFragment.actionActivity(getActivity(), 2);
        } else if (id == layoutMsgToApartment) {//跳转到门牌列表
            if (accessVerify()) {
                ApartmentListFragment.actionActivity(getActivity());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no cache change can reach updateUI after the view is gone.
        if (mNotifer != null) {
            mNotifer.unregister();
            mNotifer = null;
        }
        super.onDestroyView();
    }


    /**
     * 校验服务访问权限
     */
    private boolean accessVerify() {
        return AccessController.verify(getActivity(), Access.SERVICE);
    }

    /**
     * 初始化界面，根据用户身份设置界面并创建请求
     */
    private void initViews() {
        setTitle(getString(Res.string(getActivity(), "menu_new_msg")));
        mHeader = LayoutInflater.from(getActivity()).inflate(Res.layout(getActivity(), "list_header_contacts_choose_for_new_session"), null);
        mTvContactBlankHint = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_empty_hint"));
        mTvMsgToFamily = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_msg_to_family"));
        mTvMemberCount = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_member_count"));
        mTvListTitle = (TextView) mHeader.findViewById(Res.id(getActivity(), "tv_count_title"));
        mDividerMsgToApartment = mHeader.findViewById(Res.id(getActivity(), "divider_msg_to_apartment"));
        mLayoutMsgToApartment = mHeader.findViewById(Res.id(getActivity(), "layout_msg_to_apartment"));

        //登录用户身份状态的检测，以及默认状态的指定
        ContactViewType contactViewType = ContactViewType.NEIGHBOR;

        mCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if (mCurrentEntityType != null) {
            switch (mCurrentEntityType) {
                case FAMILY:
                case COMMUNITY_RESIDENTIAL:
                    contactViewType = ContactViewType.NEIGHBOR;
                    uiForResident();
                    break;
                case ENTERPRISE:
                case ORGANIZATION:
                case COMMUNITY_COMMERCIAL:
                    contactViewType = ContactViewType.ENTERPRISECONTACT;
                    uiForEnterprise();
                    break;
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
        }
        mContactWidget = new ContactWidget(getActivity(), contactViewType);
        mContactWidget.setSectionHeaderEnable(false);
        mContactWidget.setIndexBarVisibility(true);
        mContactWidget.addHeader(mHeader);
        mFrameContactList = (FrameLayout) findViewById(Res.id(getActivity(), "frame_contact_list"));
        mFrameContactList.addView(mContactWidget.getView());

        // Called last so the request exists before onViewCreated calls initData.
        initRequest();
    }

    private void uiForResident() {
        // The resident variant shows the apartment entry and its divider. uiForEnterprise hides
        // both, which also makes that click branch unreachable.
        mTvListTitle.setText(Res.string(getActivity(),"contacts_neighbor_list"));
        mTvMsgToFamily.setText(Res.string(getActivity(), "menu_main_msg_to_family"));
        mDividerMsgToApartment.setVisibility(View.VISIBLE);
        mLayoutMsgToApartment.setVisibility(View.VISIBLE);
    }

    private void uiForEnterprise() {
        mTvListTitle.setText(Res.string(getActivity(),"contacts_colleague"));
        mTvMsgToFamily.setText(Res.string(getActivity(), "menu_main_msg_to_company"));
        mDividerMsgToApartment.setVisibility(View.GONE);
        mLayoutMsgToApartment.setVisibility(View.GONE);
    }

    //空列表提示占满列表头以下的剩余高度
    private void initBlankHintHeight() {
        // Sizes the empty-list hint so it fills whatever height is left below the header's
        // navigator, divider and count rows. The listener returns true so the frame still draws.
        mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The first pass with a measured height sets the size. The next pass sees a
                // non-zero height and detaches this listener. If the result is zero, the listener
                // keeps recomputing on every frame.
                if (mContactBlankHintHeight == 0) {
                    int contentViewHeight = mView.getMeasuredHeight();
                    View layoutNavigator = mHeader.findViewById(Res.id(getActivity(), "layout_navigator"));
                    // measure(0, 0) passes an unspecified spec in both directions, so each header
                    // part reports its natural height regardless of its parent.
                    layoutNavigator.measure(0, 0);
                    int layoutNavigatorHeight = layoutNavigator.getMeasuredHeight();
                    View divider = mHeader.findViewById(Res.id(getActivity(), "divider3"));
                    divider.measure(0, 0);
                    int dividerHeight = divider.getMeasuredHeight();
                    View layoutCounts = mHeader.findViewById(Res.id(getActivity(), "layout_counts"));
                    layoutCounts.measure(0, 0);
                    int layoutCountsHeight = layoutCounts.getMeasuredHeight();
                    // With a 1200 px content view, a 300 px navigator, a 2 px divider and an 80 px
                    // counts row, the hint gets 1200 − 300 − 2 − 80 = 818 px.
                    mContactBlankHintHeight = contentViewHeight - layoutNavigatorHeight - dividerHeight - layoutCountsHeight;
                    RelativeLayout.LayoutParams recyclerViewLayoutParams = (RelativeLayout.LayoutParams) mTvContactBlankHint.getLayoutParams();
                    recyclerViewLayoutParams.height = mContactBlankHintHeight;
                    mTvContactBlankHint.setLayoutParams(recyclerViewLayoutParams);
                } else {
                    mView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

    }

    private void initListener() {
        // The three header entries share onClick, which tells them apart by view id.
        mHeader.findViewById(Res.id(getActivity(), "layout_msg_to_family")).setOnClickListener(this);
        mHeader.findViewById(Res.id(getActivity(), "layout_msg_to_private_nc")).setOnClickListener(this);
        mHeader.findViewById(Res.id(getActivity(), "layout_msg_to_apartment")).setOnClickListener(this);
        mContactWidget.setOnItemListener(mOnContactItemListener);
    }

    private void initData() {
        // Cached contacts appear at once, before the network request is sent.
        updateUI();
        //监听联系人缓存变化
        if (mNotifer != null) {
            // Unregistering first matters because a reconnect runs initData again; without it the
            // cache URI would be watched twice and each change would refresh the list twice.
            mNotifer.unregister();
        }
        mNotifer = new ChangeNotifier(getActivity(), new Uri[]{CacheProvider.CacheUri.CONTACT}, this).register();
        listContactsByScene();
    }

    private void initRequest() {
        // Built once, so the scene token captured here is reused by every later reload, including
        // reloads after reconnecting.
        ListContactsBySceneCommand cmd = new ListContactsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setIsSignedup((byte) 1);
        mRequest = new ListContactsBySceneRequest(getActivity(), cmd);
        mRequest.setRestCallback(this);
        mApiKey = mRequest.getApiKey();
    }

    private void listContactsByScene() {
        // Null only if initViews has not run, in which case nothing is sent.
        if (mRequest != null) {
            executeRequest(mRequest.call());
        }
    }

    //从缓存读取联系人并刷新列表
    private void updateUI() {
        // The task is tied to the activity, so nothing is scheduled when the fragment is detached
        // or its activity is finishing.
        if (!isAdded() || getActivity().isFinishing()) {
            return;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getActivity()) {

            // Evaluated when the task object is built, on the calling thread rather than in
            // doInBackground.
            final boolean isMemberActive = EntityHelper.isCurrentMemberActive();

            @Override
            protected Object doInBackground(Object object, Object... params) {
                if (isMemberActive) {
                    // Locking on the fragment makes overlapping refreshes, for example a cache
                    // change during a reload, read the cache and post their results one at a time.
                    synchronized (ContactsChooseForNewSessionFragment.this) {
                        final Map<String, List<Contact>> map = ContactCache.getDataMap(getActivity(), mApiKey);
                        // isAdded is checked again inside the posted runnable because the fragment
                        // may have been detached while the cache was being read.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    mContactWidget.setData(map);
                                    mTvMemberCount.setText(String.format(getString(Res.string(getActivity(), "total_count")),
                                            mContactWidget.getCount()));
                                    // An empty list shows the blank hint only for FAMILY,
                                    // COMMUNITY_RESIDENTIAL, or COMMUNITY on a non-enterprise
                                    // platform. Every other type returns early and leaves the
                                    // hint's visibility as it was. A non-empty list always hides
                                    // the hint.
                                    if (mContactWidget.getCount() == 0) {
                                        if (mCurrentEntityType == null) {
                                            return;
                                        }
                                        switch (mCurrentEntityType) {
                                            case FAMILY:
                                            case COMMUNITY_RESIDENTIAL:
                                                break;
                                            case COMMUNITY:
                                                if (TaltevoApp.getPlatform() == Platform.ENTERPRISE) {
                                                    return;
                                                }
                                                break;
                                            case ENTERPRISE:
                                            case ORGANIZATION:
                                            case COMMUNITY_COMMERCIAL:
                                            default:
                                                return;
                                        }
                                        mTvContactBlankHint.setVisibility(View.VISIBLE);
                                        mTvContactBlankHint.setText("");
                                    } else {
                                        mTvContactBlankHint.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // When the current member is not active, the cache is not read at all. An
                    // empty map is shown, so the count reads zero and the same blank-hint rules
                    // apply.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                mContactWidget.setData(new TreeMap<String, List<Contact>>());
                                mTvMemberCount.setText(String.format(getString(Res.string(getActivity(), "total_count")),
                                        mContactWidget.getCount()));
                                if (mCurrentEntityType == null) {
                                    return;
                                }
                                switch (mCurrentEntityType) {
                                    case FAMILY:
                                    case COMMUNITY_RESIDENTIAL:
                                        break;
                                    case COMMUNITY:
                                        if (TaltevoApp.getPlatform() == Platform.ENTERPRISE) {
                                            return;
                                        }
                                        break;
                                    case ENTERPRISE:
                                    case ORGANIZATION:
                                    case COMMUNITY_COMMERCIAL:
                                    default:
                                        return;
                                }
                                mTvContactBlankHint.setVisibility(View.VISIBLE);
                                mTvContactBlankHint.setText("");
                            }
                        }
                    });
                }
                return null;
            }
        });
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Returns false and changes nothing. The list only changes through updateUI, which runs on
        // cache changes and reloads.
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Re-reads the entity type instead of using mCurrentEntityType. It applies the same filter
        // as updateUI, so only resident contexts show an error in the hint.
        UserCurrentEntityType currentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        if (currentEntityType == null) {
            return false;
        }
        switch (currentEntityType) {
            case FAMILY:
            case COMMUNITY_RESIDENTIAL:
                break;
            case COMMUNITY:
                if (TaltevoApp.getPlatform() == Platform.ENTERPRISE) {
                    return false;
                }
                break;
            case ENTERPRISE:
            case ORGANIZATION:
            case COMMUNITY_COMMERCIAL:
            default:
                return false;
        }
        // The return value tells the caller whether the error was shown here.
        return setContactErrorHint(errCode, errDesc);
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // No request state is acted on; every state falls to the empty default.
        switch (state) {
            default:
                break;
        }
    }

    //错误码为506或10002时在空列表提示中显示错误信息，返回是否已处理
    private boolean setContactErrorHint(int errCode, String errDesc) {
        // Any code other than these two leaves the hint untouched and returns false.
        boolean hasError = false;
        switch (errCode) {
            case 506:
            case 10002:
                mTvContactBlankHint.setVisibility(View.VISIBLE);
                mTvContactBlankHint.setText(errDesc);
                hasError = true;
                break;
        }
        return hasError;
    }

    @Override
    public void onContentDirty(Uri uri) {
        updateUI();
    }
}

/*
 * Builds the account tab from two sources: the cached user, shown as name, phone and avatar, and a
 * treasure-list request whose response fills the points and counters plus the order, coupon, shop
 * and point-rule URLs that later clicks open. onCreateView wires the views before initData reads
 * the cache and registers a ChangeNotifier on the user content URI, whose dirty callbacks refresh
 * the user fields. Each onResume, and each reconnect reported while the net listener is
 * registered, repeats the request. The shop entry's visibility follows the current entity type and
 * platform.
 */
package com.taltevo.android.vendor.main.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.Platform;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.DeveloperOptionsActivity;
import com.taltevo.android.enterprise.EnterpriseInfoActivity;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.PostShotsFragment;
import com.taltevo.android.gallery.ImageViewerActivity;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.SharedPreferenceManager;
import com.taltevo.android.modual.address.AddressInfoActivity;
import com.taltevo.android.rest.user.ListTreasureRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.CircleImageView;
import com.taltevo.android.tools.NetHelper;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.ListTreasureResponse;
import com.taltevo.rest.user.ListTreasureRestResponse;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

public class IndexOfAccountFragment extends BaseFragment implements View.OnClickListener, ChangeNotifier.ContentListener, RestCallback, TaltevoApp.OnContextChangedListener {

    private static final String TAG = IndexOfAccountFragment.class.getName();

    /**
     * Watches the user content URI; it is created in initData, then unregistered and cleared in
     * onDestroyView.
     */
    private ChangeNotifier mNotifier;
    /**
     * Last user read from the cache; it is null before that read or when the cache has none, which
     * the avatar click checks.
     */
    private UserInfo userInfo;
    private CircleImageView imgAvatar;
    private TextView tvName, tvPhone, tvLevel, tvScore, tvAddrHint;
    private TextView tvCouponCount, tvFavoriteCount, tvPostCount;
    private LinearLayout layoutBiz;
    private TextView tvBiz;
    private View dividerBiz;

    /**
     * Request id that onRestComplete checks to route the treasure-list response.
     */
    private static final int NET_ID_LIST_TREASURE = 1;
    /**
     * These URLs stay null until a treasure response arrives, except userScoreUrl, which initData
     * preloads from the value saved by an earlier response.
     */
    private String userScoreUrl, couponsUrl, orderUrl, bizUrl;

    /**
     * A nonzero value makes the shop label read menu_biz; null or 0 makes it read menu_biz_create.
     */
    private Integer hasAppliedBiz = 0;
    private LinearLayout layoutDeveloper;

    public static IndexOfAccountFragment newInstance() {
        return new IndexOfAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData, because updateUserAccountInfo writes into the views
        // that initViews finds.
        View view = inflater.inflate(Res.layout(container.getContext(), "fragment_account"), container, false);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        imgAvatar = (CircleImageView) view.findViewById(Res.id(getActivity(), "img_avatar"));
        tvName = (TextView) view.findViewById(Res.id(getActivity(), "tv_name"));
        tvPhone = (TextView) view.findViewById(Res.id(getActivity(), "tv_phone"));
        tvLevel = (TextView) view.findViewById(Res.id(getActivity(), "tv_level"));
        tvScore = (TextView) view.findViewById(Res.id(getActivity(), "tv_score"));
        tvCouponCount = (TextView) view.findViewById(Res.id(getActivity(), "tv_coupon_count"));
        tvFavoriteCount = (TextView) view.findViewById(Res.id(getActivity(), "tv_favorite_count"));
        tvPostCount = (TextView) view.findViewById(Res.id(getActivity(), "tv_post_count"));
        tvBiz = (TextView) view.findViewById(Res.id(getActivity(), "tv_biz"));
        tvAddrHint = (TextView) view.findViewById(Res.id(getActivity(), "tv_addr_hint"));

        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer only when a user and an avatar URL are both known; otherwise
                // the tap does nothing.
                if (userInfo != null && userInfo.getAvatarUrl() != null) {
                    ImageViewerActivity.activeActivity(getActivity(), userInfo.getAvatarUrl());
                }
            }
        });
        view.findViewById(Res.id(getActivity(), "layout_user_info")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_family_info")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_order")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_biz")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_post_of_mine")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_favorite_of_mine")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_scores")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_coupon")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_feedback")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_about_us")).setOnClickListener(this);
        view.findViewById(Res.id(getActivity(), "layout_settings")).setOnClickListener(this);

        // layout_biz is also registered above as a click target; here it is kept in a field so
        // diffUI can show or hide it.
        layoutBiz = (LinearLayout) view.findViewById(Res.id(getActivity(), "layout_biz"));
        dividerBiz = view.findViewById(Res.id(getActivity(), "divider_biz"));
        layoutDeveloper = (LinearLayout) view.findViewById(Res.id(getActivity(), "layout_developer"));
        layoutDeveloper.setOnClickListener(this);
        // The developer entry is made visible only on debuggable builds; otherwise it keeps the
        // visibility the layout gives it.
        if (StaticUtils.isDebuggable()) {
            layoutDeveloper.setVisibility(View.VISIBLE);
        }
        // Both need the views found above, so they run at the end of initViews.
        diffUI();
        diffHints();
    }

    private void initData() {
        updateUserAccountInfo();
        mNotifier = new ChangeNotifier(getActivity(), CacheProvider.CacheUri.CONTENT_USER_URI, this);
        mNotifier.register();
        // The default is empty; a points click with an empty value opens the server base with
        // nothing appended.
        userScoreUrl = SharedPreferenceManager.getString(getActivity(), "key_point_rule_url", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same listener instance is added here and removed in onPause, so reconnect refreshes
        // happen only while the fragment is resumed.
        TaltevoApp.getNetHelper().addWeakListener(mNetStateListener);
        TaltevoApp.bindContext(this);
        // Requests fresh counters on every resume, so values changed elsewhere show when the tab
        // comes back.
        listTreasure();
    }

    @Override
    public void onPause() {
        TaltevoApp.getNetHelper().removeWeakListener(mNetStateListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before initData created the notifier; clearing
        // the field turns a repeat call into a no-op.
        if (mNotifier != null) {
            mNotifier.unregister();
            mNotifier = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, so the dispatch uses if-else comparisons rather
        // than switch cases.
        int userInfoId = Res.id(getActivity(), "layout_user_info");
        int familyInfoId = Res.id(getActivity(), "layout_family_info");
        int orderId = Res.id(getActivity(), "layout_order");
        int bizId = Res.id(getActivity(), "layout_biz");
        int favoriteId = Res.id(getActivity(), "layout_favorite_of_mine");
        int postId = Res.id(getActivity(), "layout_post_of_mine");
        int scoresId = Res.id(getActivity(), "layout_scores");
        int couponId = Res.id(getActivity(), "layout_coupon");
        int feedbackId = Res.id(getActivity(), "layout_feedback");
        int aboutUsId = Res.id(getActivity(), "layout_about_us");
        int settingsId = Res.id(getActivity(), "layout_settings");
        int developerId = Res.id(getActivity(), "layout_developer");

        if (v.getId() == userInfoId) {
            MyProfileEditorActivity.actionActivity(getActivity());
        } else if (v.getId() == familyInfoId) {
            // 家庭信息入口需要区分版本
            Platform platform = Platform.fromCode(TaltevoApp.getBuildConfigs().platform);
            // Platforms other than RESIDENT and ENTERPRISE leave this entry with no action.
            switch (platform) {
                case RESIDENT:
                    AddressInfoActivity.actionActivity(getActivity());
                    break;
                case ENTERPRISE:
                    EnterpriseInfoActivity.actionActivity(getActivity());
                    break;
                default:
                    break;
            }
        } else if (v.getId() == orderId) {
            // orderUrl, bizUrl and couponsUrl are passed as they are, so before the first treasure
            // response they are still null.
            actionUrl(orderUrl);
        } else if (v.getId() == bizId) {
            actionUrl(bizUrl);
        } else if (v.getId() == favoriteId) {
            PostShotsFragment.actionActivity(getActivity(), 1);
        } else if (v.getId() == postId) {
            PostShotsFragment.actionActivity(getActivity(), 2);
        } else if (v.getId() == scoresId) {
            // Absolute http or https URLs open as they are; anything else is taken as relative to
            // the server base, so "/rule" becomes getServerBase() + "/rule", and null becomes the
            // server base alone.
            if (userScoreUrl != null && (userScoreUrl.startsWith("http://") || userScoreUrl.startsWith("https://"))) {
                actionUrl(userScoreUrl);
            } else {
                actionUrl(StaticUtils.getServerBase() + (userScoreUrl == null ? "" : userScoreUrl));
            }
        } else if (v.getId() == couponId) {
            actionUrl(couponsUrl);
        } else if (v.getId() == feedbackId) {
            ForumActivity.actionActivity(getActivity(), ForumHelper.getFeedbackForumId(), ForumActivity.DefinedForumCase.FEEDBACK);
        } else if (v.getId() == aboutUsId) {
            AboutUsFragment.action(getActivity());
        } else if (v.getId() == settingsId) {
            FragmentLaunch.launch(getActivity(), SettingsFragment.class.getName());
        } else if (v.getId() == developerId){
            DeveloperOptionsActivity.action(getActivity());
        }
    }

    @Override
    public void onContextChanged() {
        // Re-evaluates shop visibility when the app context changes, since diffUI reads the
        // current entity type.
        diffUI();
    }

    private void diffHints() {
        Platform platform = Platform.fromCode(TaltevoApp.getBuildConfigs().platform);
        // Only the enterprise platform changes the address hint, to title_enterprise_info; other
        // platforms keep the layout's text.
        switch (platform) {
            case ENTERPRISE:
                tvAddrHint.setText(Res.string(getActivity(), "title_enterprise_info"));
                break;
            default:
                break;
        }
    }

    private void diffUI() {
        UserCurrentEntityType currentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
        // If fromCode gives null, the shop entry keeps its current visibility.
        if (null == currentEntityType) {
            return;
        }

        switch (currentEntityType) {
            case COMMUNITY:
                // For a community the result depends on the platform: resident shows the shop
                // entry, enterprise hides it, and others leave it as it is. This branch reads
                // TaltevoApp.getPlatform, while diffHints decodes the build config code.
                Platform platform = TaltevoApp.getPlatform();
                switch (platform) {
                    case RESIDENT:
                        setBizItemVisible(true);
                        break;
                    case ENTERPRISE:
                        setBizItemVisible(false);
                        break;
                    default:
                        break;
                }
                break;
            case FAMILY:
            case COMMUNITY_RESIDENTIAL:
                setBizItemVisible(true);
                break;
            case ENTERPRISE:
            case ORGANIZATION:
            case COMMUNITY_COMMERCIAL:
                setBizItemVisible(false);
                break;
            default:
                break;
        }
    }

    private void setBizItemVisible(boolean visible) {
        // The divider is toggled with the row, so no stray separator remains when the row is GONE.
        layoutBiz.setVisibility(visible ? View.VISIBLE : View.GONE);
        dividerBiz.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Held in a field so the exact instance added in onResume can be removed in onPause; only a
     * change to connected triggers a new request.
     */
    private NetHelper.NetStateListener mNetStateListener = new NetHelper.NetStateListener() {
        @Override
        public void onStateChange(boolean netConnected) {
            if (netConnected) {
                listTreasure();
            }
        }
    };

    //--------------------------------------------------
    // 下面为Account的信息
    //--------------------------------------------------

    private void updateUserAccountInfo() {
        // With no cached user nothing is written, so the views keep their previous or layout text.
        userInfo = UserCacheSupport.get(getActivity());
        if (userInfo != null) {
            tvName.setText(userInfo.getNickName());
            {
                // 手机号
                if (userInfo.getPhones() != null && userInfo.getPhones().size() > 0) {
                    tvPhone.setText(userInfo.getPhones().get(0));
                }
            }

            // Passes a transparent background color and the default person avatar drawable along
            // with the avatar URL.
            RequestManager.applyPortrait(imgAvatar, Res.color(getActivity(), "bg_transparent"), Res.drawable(getActivity(), "default_avatar_person"), userInfo.getAvatarUrl());
        }
    }

    private void updateTreasureInfo(ListTreasureResponse response) {
        if (response != null) {
            // Null points show 0, and null or negative counts also show 0, so a coupon count of -1
            // displays "0".
            tvScore.setText(String.valueOf(response.getPoints() == null ? 0 : response.getPoints()));
            tvCouponCount.setText(String.valueOf((response.getCouponCount() != null && response.getCouponCount() >= 0) ? response.getCouponCount() : 0));
            tvFavoriteCount.setText(String.valueOf((response.getTopicFavoriteCount() != null && response.getTopicFavoriteCount() >= 0) ? response.getTopicFavoriteCount() : 0));
            tvPostCount.setText(String.valueOf((response.getSharedCount() != null && response.getSharedCount() >= 0) ? response.getSharedCount() : 0));
            userScoreUrl = response.getPointRuleUrl();
            couponsUrl = response.getMyCoupon();
            orderUrl = response.getMyOrderUrl();
            bizUrl = response.getApplyShopUrl();
            hasAppliedBiz =  response.getIsAppliedShop();
            if (hasAppliedBiz != null && hasAppliedBiz != 0) {
                tvBiz.setText(getString(Res.string(getActivity(), "menu_biz")));
            }else {
                tvBiz.setText(getString(Res.string(getActivity(), "menu_biz_create")));
            }

            //账户信息,积分信息
            // 保存积分和等级信息的url到SharedPreferenceManager中
            SharedPreferenceManager.saveString(getActivity(), "key_point_rule_url", response.getPointRuleUrl());
        }
    }

    private void listTreasure() {
        ListTreasureRequest request = new ListTreasureRequest(getActivity());
        // The id lets onRestComplete tell this response apart from other requests.
        request.setId(NET_ID_LIST_TREASURE);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onContentDirty(Uri uri) {
        // Skips updates while the fragment is not attached, when getActivity may return null.
        if (isAdded()) {
            updateUserAccountInfo();
        }
    }

    //--------------------------------------------------
    // 下面为RESTful请求的回调
    //--------------------------------------------------

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request or response is ignored, and responses with another id or class fall
        // through without updating anything.
        if (request == null || response == null) {
            return false;
        }
        switch (request.getId()) {
            case NET_ID_LIST_TREASURE:
                if (response instanceof ListTreasureRestResponse) {
                    ListTreasureRestResponse resp = (ListTreasureRestResponse) response;
                    updateTreasureInfo(resp.getResponse());
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // Does nothing besides returning true, so after a failed request the counters keep their
        // last values.
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            default:
                break;
        }
    }


    //----------------------------工具----------------------------------

    private void actionUrl(String url) {
        UrlHandler.redirect(getActivity(), url);
    }

}

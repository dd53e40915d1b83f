package com.taltevo.android.modual.launchpad;

import com.taltevo.android.modual.launchpad.view.ActionBar;
import com.taltevo.android.modual.launchpad.view.Banner;
import com.taltevo.android.modual.launchpad.view.CallPhones;
import com.taltevo.android.modual.launchpad.view.Coupon;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.launchpad.view.PostListView;
import com.taltevo.android.modual.launchpad.view.UnSupport;

/**
 * The widget code of a layout group and the view class that draws it.
 */
public enum LaunchPadViewType {
    ACTION_BAR("ActionBar", ActionBar.class),
    BANNER("Banner", Banner.class),
    CALL_PHONES("CallPhones", CallPhones.class),
    COUPON("Coupon", Coupon.class),
    POST_LIST("PostList", PostListView.class);

    private final String code;
    private final Class<? extends LaunchPadBaseView> clazz;

    LaunchPadViewType(String code, Class<? extends LaunchPadBaseView> clazz) {
        this.code = code;
        this.clazz = clazz;
    }

    /**
     * A group without a widget code is skipped; a code this client does not know shows UnSupport.
     */
    public static Class<? extends LaunchPadBaseView> fromCode(String code) {
        if (code == null) {
            return null;
        }
        for (LaunchPadViewType type : values()) {
            if (type.code.equals(code)) {
                return type.clazz;
            }
        }
        return UnSupport.class;
    }
}

package com.taltevo.android.vendor.modual.communitymap.activity;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://community-map/main with the route's extras; its screen is not part of this app. */
public class CommunityMapActivity extends BaseFragmentActivity {
}

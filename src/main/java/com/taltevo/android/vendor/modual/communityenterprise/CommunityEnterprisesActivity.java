package com.taltevo.android.vendor.modual.communityenterprise;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://park-service/enterprises with the route's extras; its screen is not part of this app. */
public class CommunityEnterprisesActivity extends BaseFragmentActivity {
}

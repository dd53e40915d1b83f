package com.taltevo.android.vendor.modual.enterprisesettled;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://park-service/settle-building-list with the route's extras; its screen is not part of this app. */
public class BuildingActivity extends BaseFragmentActivity {
}

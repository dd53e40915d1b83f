package com.taltevo.android.vendor.modual.park;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://parking/query and park-service/parking-recharge with the route's extras; its screen is not part of this app. */
public class ParkActivity extends BaseFragmentActivity {
}

package com.taltevo.android.vendor.modual.vehiclerelease;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://vehiclerelease/create with the route's extras; its screen is not part of this app. */
public class VehicleReleaseActivity extends BaseFragmentActivity {
}

package com.taltevo.android.vendor.modual.resourcereservation.activity;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://resource-reservation/booking with the route's extras; its screen is not part of this app. */
public class ResourceReserveActivity extends BaseFragmentActivity {
}

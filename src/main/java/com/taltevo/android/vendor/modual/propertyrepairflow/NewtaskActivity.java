package com.taltevo.android.vendor.modual.propertyrepairflow;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://propertyrepair/create with the route's extras; its screen is not part of this app. */
public class NewtaskActivity extends BaseFragmentActivity {
}

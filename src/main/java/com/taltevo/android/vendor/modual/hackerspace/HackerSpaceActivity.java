package com.taltevo.android.vendor.modual.hackerspace;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://park-service/maker-zone with the route's extras; its screen is not part of this app. */
public class HackerSpaceActivity extends BaseFragmentActivity {
}

package com.taltevo.android.vendor.modual.search;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://search/main with the route's extras; its screen is not part of this app. */
public class SearchActivity extends BaseFragmentActivity {
}

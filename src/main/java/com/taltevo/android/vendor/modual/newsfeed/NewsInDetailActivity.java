package com.taltevo.android.vendor.modual.newsfeed;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://community-news/d with the route's extras; its screen is not part of this app. */
public class NewsInDetailActivity extends BaseFragmentActivity {
}

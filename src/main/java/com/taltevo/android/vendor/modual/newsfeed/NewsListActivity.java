package com.taltevo.android.vendor.modual.newsfeed;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://park-service/news-feed with the route's extras; its screen is not part of this app. */
public class NewsListActivity extends BaseFragmentActivity {
}

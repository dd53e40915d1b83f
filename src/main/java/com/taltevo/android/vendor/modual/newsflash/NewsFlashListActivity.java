package com.taltevo.android.vendor.modual.newsflash;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://park-service/newsflash with the route's extras; its screen is not part of this app. */
public class NewsFlashListActivity extends BaseFragmentActivity {
}

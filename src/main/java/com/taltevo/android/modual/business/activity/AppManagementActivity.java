package com.taltevo.android.modual.business.activity;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://launcher/app-store with the route's extras; its screen is not part of this app. */
public class AppManagementActivity extends BaseFragmentActivity {
}

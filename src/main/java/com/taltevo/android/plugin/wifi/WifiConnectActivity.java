package com.taltevo.android.plugin.wifi;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://park-service/wifi with the route's extras; its screen is not part of this app. */
public class WifiConnectActivity extends BaseFragmentActivity {
}

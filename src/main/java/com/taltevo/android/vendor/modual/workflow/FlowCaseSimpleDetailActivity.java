package com.taltevo.android.vendor.modual.workflow;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://workflow/detail with the route's extras; its screen is not part of this app. */
public class FlowCaseSimpleDetailActivity extends BaseFragmentActivity {
}

package com.taltevo.android.vendor.modual.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target with the route's extras; its screen is not part of this app. */
public class SearchFlowCaseActivity extends BaseFragmentActivity {
    public static void actionActivity(Context context, Bundle extras) {
        context.startActivity(new Intent(context, SearchFlowCaseActivity.class).putExtras(extras));
    }
}

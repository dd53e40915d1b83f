package com.taltevo.android.oa.approval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target of zl://approval/create with the route's extras; its screen is not part of this app. */
public class ApprovalActivity extends BaseFragmentActivity {
    public static void actionActivity(Context context, Bundle extras) {
        context.startActivity(new Intent(context, ApprovalActivity.class).putExtras(extras));
    }
}

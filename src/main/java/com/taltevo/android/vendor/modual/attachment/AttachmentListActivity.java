package com.taltevo.android.vendor.modual.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragmentActivity;

/** Route target with the route's extras; its screen is not part of this app. */
public class AttachmentListActivity extends BaseFragmentActivity {
    public static void actionActivity(Context context, Bundle extras) {
        context.startActivity(new Intent(context, AttachmentListActivity.class).putExtras(extras));
    }
}

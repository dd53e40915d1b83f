package com.taltevo.android.modual.activity.activity;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.dispatcher.RouterByAction;

/**
 * Route "activity/attachment" of a later version; this version has no such screen and answers it as unsupported.
 */
public class ActivityAttachmentsActivity {

    public static void actionActivity(Context context, Bundle extras) {
        RouterByAction.actionUnsupport(context, extras);
    }
}

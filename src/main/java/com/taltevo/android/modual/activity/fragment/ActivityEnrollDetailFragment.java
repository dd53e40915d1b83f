package com.taltevo.android.modual.activity.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.dispatcher.RouterByAction;

/**
 * Route "activity/enroll-detail" of a later version; this version has no such screen and answers it as unsupported.
 */
public class ActivityEnrollDetailFragment {

    public static void actionActivity(Context context, Bundle extras) {
        RouterByAction.actionUnsupport(context, extras);
    }
}

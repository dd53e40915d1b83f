package com.taltevo.android.group.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.dispatcher.RouterByAction;

/**
 * Route "group/manager-apply" of a later version; this version has no such screen and answers it as unsupported.
 */
public class GroupManagerApplyHandleFragment {

    public static void actionActivity(Context context, Bundle extras) {
        RouterByAction.actionUnsupport(context, extras);
    }
}

package com.taltevo.android.family;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.dispatcher.RouterByAction;

/**
 * Route "family/member-apply" of a later version; this version has no such screen and answers it as unsupported.
 */
public class FamilyMemberApplyHandleFragment {

    public static void actionActivity(Context context, Bundle extras) {
        RouterByAction.actionUnsupport(context, extras);
    }
}

package com.taltevo.android.contacts.enterprisecontact;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.dispatcher.RouterByAction;

/**
 * Route "enterprise/member-apply" of a later version; this version has no such screen and answers it as unsupported.
 */
public class EnterpriseMemberApplyHandleFragment {

    public static void actionActivity(Context context, Bundle extras) {
        RouterByAction.actionUnsupport(context, extras);
    }
}

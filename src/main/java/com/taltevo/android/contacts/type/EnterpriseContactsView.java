package com.taltevo.android.contacts.type;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberFragment;

/**
 * Route "enterprise/contact": the members of the current enterprise.
 */
public class EnterpriseContactsView {

    public static void actionActivity(Context context, Bundle extras) {
        EnterpriseMemberFragment.actionActivity(context);
    }
}

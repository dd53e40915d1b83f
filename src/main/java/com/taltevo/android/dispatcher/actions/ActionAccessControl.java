/*
 * Opens the access control screen from the dispatcher's activity context, without reading the
 * action data.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.plugin.accesscontrol.AccesscontrolActivity;

/**
 * 门禁
 */
public class ActionAccessControl extends ActionBase {
    public ActionAccessControl(Activity context, byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action() {
        AccesscontrolActivity.actionActivity(context);
    }
}

/*
 * Opens the bulletin management screen through its fragment's launcher, passing only the activity
 * context and ignoring the action data.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.vendor.modual.bulletinmanage.fragment.BulletinManageFragment;

/**
 * @description: 通告管理
 *
 */
public class ActionBulletinManage extends ActionBase {

    public ActionBulletinManage(Activity context, byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action() {
        BulletinManageFragment.actionActivity(context);
    }
}

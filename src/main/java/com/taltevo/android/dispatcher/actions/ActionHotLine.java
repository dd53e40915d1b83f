/*
 * Opens the hotline list by launching its fragment through the shared fragment launcher.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;

public class ActionHotLine extends ActionBase {

    public ActionHotLine(Activity context, byte type, String data){
        super(context,type,data);
    }

    @Override
    void action() {
        FragmentLaunch.launch(context, HotlinesFragment.class);
    }
}

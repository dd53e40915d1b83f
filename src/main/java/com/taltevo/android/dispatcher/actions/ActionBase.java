package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

/**
 * One launchpad/banner action: its type and its JSON action data, run on an activity.
 */
public abstract class ActionBase {
    protected Activity context;
    protected byte type;
    protected String actionData;

    public ActionBase(Activity context, byte type, String actionData) {
        this.context = context;
        this.type = type;
        this.actionData = actionData;
    }

    abstract void action();

    public void execute() {
        action();
    }
}

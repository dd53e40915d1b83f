/*
 * Opens either the private or the public group list, chosen by a flag in the JSON action data, but
 * only after the service access check passes.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

public class ActionGroups extends ActionBase {

    public ActionGroups(Activity context, byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action() {
        // Null data stops here, before the access check runs.
        if (actionData == null) {
            return;
        }

        // When verification fails the action just returns.
        if (!AccessController.verify(context, Access.SERVICE)) {
            return;
        }

        GroupsActionData groupsActionData = GsonHelper.fromJson(actionData, GroupsActionData.class);
        // Any flag value other than 1 or 0 opens nothing.
        if (groupsActionData != null && groupsActionData.privateFlag == 1) {
            PrivateGroupListFragment.actionActivity(context, 1);
        } else if (groupsActionData != null && groupsActionData.privateFlag == 0) {
            PublicGroupListActivity.actionActivity(context);
        }
    }

    /**
     * Gson fills privateFlag from the JSON; when the field is absent it stays 0, so the public
     * list opens.
     */
    class GroupsActionData {
        public int privateFlag;//1：私有群；0：公共群
    }
}

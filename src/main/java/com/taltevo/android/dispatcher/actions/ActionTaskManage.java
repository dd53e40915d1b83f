/*
 * Parses the JSON action data into task manager data and hands it whole to the community chooser
 * screen for task management.
 */
package com.taltevo.android.dispatcher.actions;

import android.app.Activity;

import com.taltevo.android.tools.Utils;
import com.taltevo.android.vendor.modual.taskmanage.fragment.TaskManageChooseCommunityFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TaskManagerActionData;

/**
 * @description: 任务管理
 *
 */
public class ActionTaskManage extends ActionBase {

    public ActionTaskManage(Activity context, byte type, String data) {
        super(context, type, data);
    }

    @Override
    void action() {
        // Null or empty data returns before parsing.
        if (Utils.isNullString(actionData)) {
            return;
        }
        TaskManagerActionData taskManagerActionData = GsonHelper.fromJson(actionData, TaskManagerActionData.class);
        // Only a successful parse opens the chooser, which receives the whole parsed object rather
        // than separate fields.
        if (taskManagerActionData != null) {
            TaskManageChooseCommunityFragment.actionActivity(context, taskManagerActionData);
        }
    }
}

package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.taltevo.android.dispatcher.actions.ActionAccessControl;
import com.taltevo.android.dispatcher.actions.ActionBase;
import com.taltevo.android.dispatcher.actions.ActionBulletinManage;
import com.taltevo.android.dispatcher.actions.ActionFamilyDetail;
import com.taltevo.android.dispatcher.actions.ActionGroups;
import com.taltevo.android.dispatcher.actions.ActionHotLine;
import com.taltevo.android.dispatcher.actions.ActionOfflineWebApp;
import com.taltevo.android.dispatcher.actions.ActionPostDetail;
import com.taltevo.android.dispatcher.actions.ActionTaskManage;
import com.taltevo.android.router.Router;
import com.taltevo.rest.launchpad.ActionType;

import java.util.Map;

/**
 * Runs the action of a launchpad item, banner or ad: its ActionType picks the Action class, which
 * reads the JSON action data. Returns false when the type is none or not supported.
 */
public class DispatchingController {

    public static boolean forward(Context context, Byte actionType, String actionData) {
        // Short-circuits, so a null Byte is never unboxed, and a non-activity context returns
        // false without running anything. The action name is passed as an empty string.
        return actionType != null && context instanceof Activity && forward((Activity) context, actionType, "", actionData);
    }

    public static boolean forward(Activity context, byte actionType, String actionName, String actionData) {
        ActionType type = ActionType.fromCode(actionType);
        // Rejected here because a switch on a null enum would throw NullPointerException.
        if (type == null) {
            return false;
        }
        ActionBase action;
        switch (type) {
            case POST_DETAIL:
                action = new ActionPostDetail(context, actionType, actionData);
                break;
            case FAMILY_DETAILS:
                action = new ActionFamilyDetail(context, actionType, actionData);
                break;
            case GROUPS:
                action = new ActionGroups(context, actionType, actionData);
                break;
            case ACCESS_CONTROL:
                action = new ActionAccessControl(context, actionType, actionData);
                break;
            case HOTLINE:
                action = new ActionHotLine(context, actionType, actionData);
                break;
            case TASK_MANAGE:
                action = new ActionTaskManage(context, actionType, actionData);
                break;
            case BULLETIN_MANAGE:
                action = new ActionBulletinManage(context, actionType, actionData);
                break;
            case OFFLINE_WEBAPP:
                action = new ActionOfflineWebApp(context, actionType, actionData);
                break;
            case GROUP_DETAILS:
                // No action object is built here; the route result is returned directly.
                return Router.open(context, toRoute("zl://group/d", actionData));
            default:
                return false;
        }
        // Only reached with an action assigned, because every other branch has already returned.
        action.execute();
        return true;
    }

    /** The route link with the action data's fields as parameters. */
    private static String toRoute(String path, String actionData) {
        // buildUpon keeps whatever path and query the base link already has.
        Uri.Builder builder = Uri.parse(path).buildUpon();
        JsonElement json = actionData == null ? null : new JsonParser().parse(actionData);
        // JSON that is not an object (an array, a primitive, or null) adds no parameters, leaving
        // just the base link.
        if (json != null && json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return builder.build().toString();
    }
}

/*
 * Static route handlers, each given a context and the route's extras bundle. Several rebuild the
 * extras into JSON with toJson and feed it to the same Action class that DispatchingController
 * uses, together with that ActionType's code, so routes and launchpad data share one code path.
 * Others read single extras, start an activity with the extras attached, or fall back to
 * actionUnsupport's toast. Handlers that cast the context to Activity need an activity context, or
 * the cast throws.
 */
package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.access.strategyImpl.AuthAccessStrategy;
import com.taltevo.android.dispatcher.actions.ActionAccessControl;
import com.taltevo.android.dispatcher.actions.ActionFamilyDetail;
import com.taltevo.android.dispatcher.actions.ActionGroups;
import com.taltevo.android.dispatcher.actions.ActionOfflineWebApp;
import com.taltevo.android.group.fragment.PublicGroupListActivity;
import com.taltevo.android.group.services.JoinGroupByQRCodeService;
import com.taltevo.android.manager.FileDownloadManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.modual.activity.NearByActivitiesActivity;
import com.taltevo.android.modual.business.fragment.BusinessCategoryFragment;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ResourceDefaultPageFragment;
import com.taltevo.android.vendor.modual.vehiclerelease.VehicleReleaseActivity;
import com.taltevo.rest.common.RentalActionData;
import com.taltevo.rest.launchpad.ActionType;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points of the action routes (zl://group/list, zl://browser/nar ...): the route extras are
 * the action data. Actions whose screens this app does not have answer with a toast.
 */
public class RouterByAction {

    /**
     * Each key keeps Bundle.get's raw value, and Gson writes it by its runtime type. For example,
     * a long groupId of 12 and a name of "x" become {"groupId":12,"name":"x"}, with key order not
     * fixed because of the HashMap. The extras must not be null.
     */
    private static String toJson(Bundle extras) {
        Map<String, Object> map = new HashMap<>();
        for (String key : extras.keySet()) {
            map.put(key, extras.get(key));
        }
        return new Gson().toJson(map);
    }

    public static void actionNone(Context context, Bundle extras) {
    }

    public static void actionUnsupport(Context context, Bundle extras) {
        ToastManager.showToastShort(context, R.string.router_action_unsupported);
    }

    public static void actionMoreButton(Context context, Bundle extras) {
        // The whole extras bundle is passed on unchanged.
        BusinessCategoryFragment.actionActivity(context, extras);
    }

    public static void actionUserDetail(Context context, Bundle extras) {
        // Bundle.getLong gives 0 when userId is missing or stored as another type, such as a
        // string.
        UserInfoFragment.actionActivity(context, extras.getLong("userId"));
    }

    public static void actionFamilyDetails(Context context, Bundle extras) {
        // Round trip from bundle to JSON text, which ActionFamilyDetail then reads as its action
        // data.
        new ActionFamilyDetail((Activity) context, ActionType.FAMILY_DETAILS.getCode(), toJson(extras)).execute();
    }

    public static void actionGroupDetails(Context context, Bundle extras) {
        // Only the presence of the key is checked: with inviterId present, the join service is
        // started and no conversation is opened. A value that is not a long is read as 0.
        if (extras.containsKey("inviterId")) {
            JoinGroupByQRCodeService.startService(context, extras.getLong("groupId"), extras.getLong("inviterId"));
            return;
        }
        ConversationActivity.actionConversation((Activity) context, 2, extras.getLong("groupId"));
    }

    public static void actionGroups(Context context, Bundle extras) {
        new ActionGroups((Activity) context, ActionType.GROUPS.getCode(), toJson(extras)).execute();
    }

    public static void actionListPublicGroups(Context context, Bundle extras) {
        // The extras are ignored.
        PublicGroupListActivity.actionActivity((Activity) context);
    }

    public static void actionAccessControl(Context context, Bundle extras) {
        new ActionAccessControl((Activity) context, ActionType.ACCESS_CONTROL.getCode(), toJson(extras)).execute();
    }

    public static void actionOfflineWebApp(Context context, Bundle extras) {
        new ActionOfflineWebApp((Activity) context, ActionType.OFFLINE_WEBAPP.getCode(), toJson(extras)).execute();
    }

    public static void actionNeedAuth(Context context, Bundle extras) {
        new AuthAccessStrategy((Activity) context, null).verify();
    }

    public static void actionVehicleRelease(Context context, Bundle extras) {
        // The extras become the started activity's intent extras as they are.
        context.startActivity(new Intent(context, VehicleReleaseActivity.class).putExtras(extras));
    }

    public static void actionNavigation(Context context, Bundle extras) {
        // From here on, most handlers are routes recognised by the router but answered only with
        // the unsupported toast.
        actionUnsupport(context, extras);
    }

    public static void actionDownloadApp(Context context, Bundle extras) {
        // The download manager gets the application context, not the activity. A missing url
        // reaches download as null.
        new FileDownloadManager(context.getApplicationContext()).download(extras.getString("url"));
    }

    public static void actionActivityCheckIn(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionOpenSession(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionSendMessage(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionPostByCategory(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionPhoneCall(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionLaunchIntent(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionServiceAlliance(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionActivities(Context context, Bundle extras) {
        // Same pattern as the vehicle release route: the extras go straight to the activity.
        context.startActivity(new Intent(context, NearByActivitiesActivity.class).putExtras(extras));
    }

    public static void actionResourceReservation(Context context, Bundle extras) {
        // The extras pass through JSON into RentalActionData, matched by key name, and Gson
        // ignores keys that have no matching field. displayName is read separately from the same
        // bundle.
        ResourceDefaultPageFragment.actionActivity(context, extras.getString("displayName"),
                new Gson().fromJson(toJson(extras), RentalActionData.class));
    }

    public static void actionOfficialActivity(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionActivityByTags(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionAccessRemote(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionApprovalList(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionWorkReport(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionWorkReportDetail(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    public static void actionFileManager(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }

    /**
     * Last of the unsupported routes; like the others, it ignores its extras.
     */
    public static void actionEnterpriseNoticeMain(Context context, Bundle extras) {
        actionUnsupport(context, extras);
    }
}

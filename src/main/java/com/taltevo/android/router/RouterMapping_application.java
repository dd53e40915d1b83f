/*
 * Builds the application's route table by registering path strings such as "post/d" or "browser/e"
 * with Router, one Router.map call per path. Each call in this file supplies either an Activity
 * class with a null invoker, or a null class with an anonymous MethodInvoker that forwards the
 * Context and extras Bundle to a static entry method. Before each registration an ExtraTypes
 * object is filled with the extra names to be treated as int, long, boolean or byte, each list
 * written as one comma-separated string and split into an array. The class holds no fields, so all
 * registered state lives in Router after map() runs. Two pairs of paths (the ad routes and the
 * parking routes) reuse the ExtraTypes built just before them instead of getting a new one.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.ads.AdsPreloadService;
import com.taltevo.android.ads.PosterAdsActivity;
import com.taltevo.android.ads.VideoAdsActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberApplyHandleFragment;
import com.taltevo.android.contacts.type.EnterpriseContactsView;
import com.taltevo.android.dispatcher.RouterByAction;
import com.taltevo.android.family.FamilyMemberApplyHandleFragment;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.group.fragment.GroupManagerApplyHandleFragment;
import com.taltevo.android.group.fragment.GroupMemberApplyApproveFragment;
import com.taltevo.android.group.fragment.GroupMemberApplyHandleFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.modual.activity.activity.ActivityAttachmentsActivity;
import com.taltevo.android.modual.activity.activity.ActivityDetailActivity;
import com.taltevo.android.modual.activity.fragment.ActivityEnrollDetailFragment;
import com.taltevo.android.modual.address.fragment.AllAddressFragment;
import com.taltevo.android.modual.business.activity.AppManagementActivity;
import com.taltevo.android.modual.business.fragment.BusinessCategoryFragment;
import com.taltevo.android.modual.hotlines.HotlinesActivity;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.oa.enterprisenotice.activity.EnterpriseNoticeDetailActivity;
import com.taltevo.android.oa.filemanager.fragment.FileManagerViewerFragment;
import com.taltevo.android.oa.punch.fragment.PunchFragment;
import com.taltevo.android.oa.punch.utils.PunchUtils;
import com.taltevo.android.plugin.wifi.WifiConnectActivity;
import com.taltevo.android.sdk.widget.dialog.ShareActivity;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;
import com.taltevo.android.vendor.modual.attachment.AttachmentListActivity;
import com.taltevo.android.vendor.modual.attendanceapproval.MyAttendanceApprovalActivity;
import com.taltevo.android.vendor.modual.bulletinmanage.fragment.BulletinManageFragment;
import com.taltevo.android.vendor.modual.communicationhall.CommunicationHallActivity;
import com.taltevo.android.vendor.modual.communityenterprise.CommunityEnterprisesActivity;
import com.taltevo.android.vendor.modual.communitymap.activity.CommunityMapActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.BuildingActivity;
import com.taltevo.android.vendor.modual.enterprisesettled.EnterpriseSettledBaseActivity;
import com.taltevo.android.vendor.modual.hackerspace.HackerSpaceActivity;
import com.taltevo.android.vendor.modual.newsfeed.NewsInDetailActivity;
import com.taltevo.android.vendor.modual.newsfeed.NewsListActivity;
import com.taltevo.android.vendor.modual.newsflash.NewsFlashListActivity;
import com.taltevo.android.vendor.modual.park.ParkActivity;
import com.taltevo.android.vendor.modual.propertyrepairflow.NewtaskActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceReserveActivity;
import com.taltevo.android.vendor.modual.search.SearchActivity;
import com.taltevo.android.vendor.modual.vehiclerelease.VehicleReleaseActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseSimpleDetailActivity;
import com.taltevo.android.vendor.modual.workflow.MyTaskActivity;
import com.taltevo.android.vendor.modual.workflow.SearchFlowCaseActivity;

import java.util.Map;

/**
 * Only holds the static map() method, so no instance is ever needed; the final modifier keeps it
 * from being subclassed.
 */
public final class RouterMapping_application {

    /**
     * Runs straight through with no branches or return value, registering every route in the order
     * written, and passes each path its own type lists through the local extraTypes variable.
     */
    public static final void map() {
        // No route uses a key transfer map
        Map<String, String> transfer = null;
        // Reused for every route: it is reassigned to a new ExtraTypes before each group of
        // Router.map calls, so the type lists set for one path are not carried into the next
        // path's object.
        ExtraTypes extraTypes;

        extraTypes = new ExtraTypes();
        // Every ExtraTypes in this method receives the same null transfer map through this call,
        // so no route here declares a key transfer.
        extraTypes.setTransfer(transfer);
        // Registered with a null Activity class, so this path is served by the invoker below,
        // which hands the caller's Context and Bundle to AdsPreloadService.preload.
        Router.map("internal/ads/preload", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                AdsPreloadService.preload(context, extras);
            }
        }, extraTypes);

        // The plain and default routes share one ExtraTypes instance
        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Splitting a single name yields a one-element array, here {"timeout"}, which keeps the
        // same argument form as the multi-name lists further down.
        extraTypes.setIntExtra("timeout".split(","));
        extraTypes.setBooleanExtra("supportSkip".split(","));
        // The action extra is listed as byte for the ad screens, alongside timeout as int and
        // supportSkip as boolean on the same object.
        extraTypes.setByteExtra("action".split(","));
        // Both poster paths resolve to PosterAdsActivity with a null invoker, so they open the
        // Activity class directly rather than calling a static method.
        Router.map("internal/ads/poster", PosterAdsActivity.class, null, extraTypes);
        Router.map("internal/ads/poster/default", PosterAdsActivity.class, null, extraTypes);

        // The video routes repeat the poster routes' three typed extras on their own instance, so
        // changing one group's lists leaves the other group unchanged.
        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setIntExtra("timeout".split(","));
        extraTypes.setBooleanExtra("supportSkip".split(","));
        extraTypes.setByteExtra("action".split(","));
        Router.map("internal/ads/video", VideoAdsActivity.class, null, extraTypes);
        Router.map("internal/ads/video/default", VideoAdsActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Route with no typed extras at all: only the null transfer is set before FragmentLaunch
        // is registered as the Activity class.
        Router.map("internal/activity/fragmentlaunch", FragmentLaunch.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // declareFlag is the only typed extra on the redirect route; the sibling browser/e route
        // below declares none.
        extraTypes.setByteExtra("declareFlag".split(","));
        // The two browser paths split on the handler: browser/i goes to UrlHandler.redirect, while
        // browser/e goes to UrlHandler.open, and both receive the Bundle unchanged.
        Router.map("browser/i", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                UrlHandler.redirect(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("browser/e", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                UrlHandler.open(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Handled by a static actionActivity on a Fragment class rather than by an Activity class,
        // so the invoker form is needed here instead of a class argument.
        Router.map("enterprise/member-apply", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                EnterpriseMemberApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("enterprise/contact", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                EnterpriseContactsView.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Most invoker routes from here on forward to a static method on RouterByAction, one
        // method per path, each taking the same Context and Bundle pair.
        Router.map("action/none", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionNone(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("action/un-support", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionUnsupport(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("launcher/app-store/more", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionMoreButton(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("launcher/navigation", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionNavigation(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // userId is listed as a long extra, the only typed key on the user detail route.
        extraTypes.setLongExtra("userId".split(","));
        Router.map("user/d", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionUserDetail(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // "familyId,inviterId".split(",") gives the two-element array {"familyId", "inviterId"},
        // both listed as long.
        extraTypes.setLongExtra("familyId,inviterId".split(","));
        Router.map("family/d", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionFamilyDetails(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("groupId,inviterId".split(","));
        // privateFlag is listed as byte on this route but as int on group/list below; the type
        // belongs to each route's own ExtraTypes, so the same key name can differ between paths.
        extraTypes.setByteExtra("privateFlag".split(","));
        Router.map("group/d", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionGroupDetails(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("action/download", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionDownloadApp(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Three longs are listed here; the same three names are used again for the activity/d
        // route, which opens ActivityDetailActivity directly instead of calling a RouterByAction
        // method.
        extraTypes.setLongExtra("forumId,topicId,activityId".split(","));
        Router.map("activity/check-in", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionActivityCheckIn(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Session routes list channel and sender ids as long; message/send below lists only
        // dstChannelId.
        extraTypes.setLongExtra("dstChannelId,srcChannelId,senderUid".split(","));
        Router.map("message/open-session", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionOpenSession(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("dstChannelId".split(","));
        Router.map("message/send", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionSendMessage(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Seven names are split from this string, giving a seven-element array that lists each of
        // them, excludeCategories included, as long.
        extraTypes.setLongExtra("forumId,contentCategory,actionCategory,organizationId,communityId,embeddedAppId,excludeCategories".split(","));
        Router.map("post/list-by-category", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionPostByCategory(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("action/dial", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionPhoneCall(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("action/launch-intent", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionLaunchIntent(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("service-alliance/main", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionServiceAlliance(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // privateFlag is int here; compare group/d above, where the same name is byte.
        extraTypes.setIntExtra("privateFlag".split(","));
        Router.map("group/list", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionGroups(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("group/list-all-public", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionListPublicGroups(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // All four names split from this string are listed as int on the access-control route.
        extraTypes.setIntExtra("isSupportSmart,isSupportQR,isSupportKeyShowing,isHighlight".split(","));
        Router.map("access-control/main", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionAccessControl(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // scope is int on this route, while activity/list-by-tags below lists scope as byte;
        // categoryId is long on both.
        extraTypes.setIntExtra("scope".split(","));
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("activity/list-nearby", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionActivities(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("browser/nar", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionOfflineWebApp(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("resourceTypeId".split(","));
        // One route with two type lists: resourceTypeId as long, and pageType, communityFilterFlag
        // and payMode as byte.
        extraTypes.setByteExtra("pageType,communityFilterFlag,payMode".split(","));
        Router.map("resource-reservation/list", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionResourceReservation(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("activity/list-official", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionOfficialActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("access/auth", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionNeedAuth(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("park-service/vehicle-release", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionVehicleRelease(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("categoryId".split(","));
        // Five names are listed as byte together with categoryId as long; the byte list is split
        // into a five-element array.
        extraTypes.setByteExtra("scope,publishPrivilege,livePrivilege,listStyle,style".split(","));
        Router.map("activity/list-by-tags", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionActivityByTags(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("access-control/remote", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionAccessRemote(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("approval/list", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionApprovalList(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("work-report/main", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionWorkReport(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Both report ids are listed as long for the detail route, while work-report/main above
        // declares no typed extras.
        extraTypes.setLongExtra("reportId,reportValId".split(","));
        Router.map("work-report/details", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionWorkReportDetail(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("file-management/main", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionFileManager(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("enterprise-bulletin/main", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                RouterByAction.actionEnterpriseNoticeMain(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("family/member-apply", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                FamilyMemberApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("forumId,topicId".split(","));
        // Class route: PostDetailActivity is opened directly with forumId and topicId listed as
        // long.
        Router.map("post/d", PostDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // The editor route lists five longs, including embedAppId, and a separate byte list that
        // holds only visibleRegionType.
        extraTypes.setLongExtra("forumId,actionCategory,contentCategory,visibleRegionId,embedAppId".split(","));
        extraTypes.setByteExtra("visibleRegionType".split(","));
        Router.map("post/new", PostEditorActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("group/manager-apply", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                GroupManagerApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("group/member-apply", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                GroupMemberApplyApproveFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("group/invite-apply", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                GroupMemberApplyHandleFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        // The conversation route uses three type lists at once: type and intentFlag as int, id as
        // long, back2main as boolean.
        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setIntExtra("type,intentFlag".split(","));
        extraTypes.setLongExtra("id".split(","));
        extraTypes.setBooleanExtra("back2main".split(","));
        Router.map("conversation/open", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                ConversationActivity.conversation(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("activityId".split(","));
        Router.map("activity/attachment", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                ActivityAttachmentsActivity.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("forumId,topicId,activityId".split(","));
        // Same long names as activity/check-in above, but registered as a class route on
        // ActivityDetailActivity with a null invoker.
        Router.map("activity/d", ActivityDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("activityId".split(","));
        Router.map("activity/enroll-detail", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                ActivityEnrollDetailFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("address/list", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                AllAddressFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Class route on AppManagementActivity with no typed extras.
        Router.map("launcher/app-store", AppManagementActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("launcher/app-store/more", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                BusinessCategoryFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("park-service/hot-line", HotlinesActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Names here are snake_case (target_id, feedback_type, target_type); the strings are
        // passed as written, so the Bundle keys for this route must use the same spelling.
        extraTypes.setLongExtra("target_id".split(","));
        extraTypes.setByteExtra("feedback_type,target_type".split(","));
        Router.map("report/detail", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                ReportActivity.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("approvalId,sourceId".split(","));
        // ApprovalActivity is reached two ways: this path opens the class directly with approvalId
        // and sourceId as long, while form/create below calls its static actionActivity with
        // sourceId and ownerId.
        Router.map("approval/create", ApprovalActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("sourceId,ownerId".split(","));
        Router.map("form/create", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                ApprovalActivity.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("bulletinId".split(","));
        extraTypes.setByteExtra("showType".split(","));
        Router.map("enterprise-bulletin/detail", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                EnterpriseNoticeDetailActivity.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("fileSize".split(","));
        extraTypes.setByteExtra("operationType".split(","));
        Router.map("file-management/preview-details", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                // Forwards to launcherFragment rather than actionActivity, with fileSize typed as
                // long and operationType as byte.
                FileManagerViewerFragment.launcherFragment(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("attendance/punch", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                PunchFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // type is listed as byte for the clock tool route; the handler is the static
        // actionpunchClockTool on PunchUtils, not a screen class.
        extraTypes.setByteExtra("type".split(","));
        Router.map("attendance/punchClockTool", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                PunchUtils.actionpunchClockTool(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // The wifi, scan and several park-service paths are class routes that declare no typed
        // extras.
        Router.map("park-service/wifi", WifiConnectActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("share/default", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                ShareActivity.action(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("native/scan", CaptureActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // versionCode is listed as long for the association route, which is handled by a
        // Fragment's static actionActivity.
        extraTypes.setLongExtra("versionCode".split(","));
        Router.map("association/main", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                AssociationIndexFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("ownerId,businessType".split(","));
        Router.map("attachment/detail", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                AttachmentListActivity.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Class route on MyAttendanceApprovalActivity with no typed extras.
        Router.map("attendance/approval", MyAttendanceApprovalActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("bulletin/own-by-org", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                BulletinManageFragment.actionActivity(context, extras);
            }
        }, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("categoryId".split(","));
        // categoryId is listed as long for this and most of the park-service class routes that
        // follow.
        Router.map("park-service/exchange-hall", CommunicationHallActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("park-service/enterprises", CommunityEnterprisesActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("community-map/main", CommunityMapActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // The building list route lists two longs, communityId and categoryId, split from one
        // string.
        extraTypes.setLongExtra("communityId,categoryId".split(","));
        Router.map("park-service/settle-building-list", BuildingActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("park-service/settle", EnterpriseSettledBaseActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // The maker-zone route lists forumId, categoryId and parentId as long, with type as byte
        // on the line below.
        extraTypes.setLongExtra("forumId,categoryId,parentId".split(","));
        extraTypes.setByteExtra("type".split(","));
        Router.map("park-service/maker-zone", HackerSpaceActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("community-news/d", NewsInDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("park-service/news-feed", NewsListActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("categoryId".split(","));
        Router.map("park-service/newsflash", NewsFlashListActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // Both parking paths below share this one instance, so searchCarFlag is listed as byte for
        // parking/query and for park-service/parking-recharge, and both open ParkActivity.
        extraTypes.setByteExtra("searchCarFlag".split(","));
        Router.map("parking/query", ParkActivity.class, null, extraTypes);
        Router.map("park-service/parking-recharge", ParkActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("taskCategoryId".split(","));
        Router.map("propertyrepair/create", NewtaskActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // rentalSiteID keeps its upper-case ID suffix; the key is passed exactly as written.
        extraTypes.setLongExtra("rentalSiteID".split(","));
        Router.map("resource-reservation/booking", ResourceReserveActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("search/main", SearchActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("vehiclerelease/create", VehicleReleaseActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // The two workflow detail paths list the same two longs but open different Activity
        // classes: FlowCaseDetailActivity here, FlowCaseSimpleDetailActivity below.
        extraTypes.setLongExtra("flowCaseId,moduleId".split(","));
        Router.map("workflow/toDealDetail", FlowCaseDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        extraTypes.setLongExtra("flowCaseId,moduleId".split(","));
        Router.map("workflow/detail", FlowCaseSimpleDetailActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        Router.map("workflow/tasks", MyTaskActivity.class, null, extraTypes);

        extraTypes = new ExtraTypes();
        extraTypes.setTransfer(transfer);
        // The last route mixes all three of its type lists, sourceType as int, module_id and
        // organization_id as long, and searchType as byte, then forwards through
        // SearchFlowCaseActivity.actionActivity.
        extraTypes.setIntExtra("sourceType".split(","));
        extraTypes.setLongExtra("module_id,organization_id".split(","));
        extraTypes.setByteExtra("searchType".split(","));
        Router.map("workflow/search", null, new MethodInvoker() {
            public void invoke(Context context, Bundle extras) {
                SearchFlowCaseActivity.actionActivity(context, extras);
            }
        }, extraTypes);
    }
}

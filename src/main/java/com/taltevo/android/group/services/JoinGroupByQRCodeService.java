/*
 * Joins a group from a scanned QR code in a background service. The static starters pack a group
 * id, an inviter id and a progress flag into an intent, and onHandleIntent copies them into fields
 * that the two private helpers then read. If the cached group already shows the user as an active
 * member, the conversation opens at once. Otherwise joinPrivateGroupByQRCode sends a join request
 * and blocks on a Volley RequestFuture. On success it opens the conversation and getGroupInfo
 * fetches the group again to refresh the local cache; on failure a toast is shown.
 */
package com.taltevo.android.group.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ServiceConnectionManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.RequestToJoinGroupByQRCodeRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JoinGroupByQRCodeService extends IntentServiceBase {

    /**
     * These extra keys are shared by startService, which writes them, and onHandleIntent, which
     * reads them. Renaming only one side makes the read fall back to its default of 0 or false.
     */
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_INVITER_ID = "key_inviter_id";
    public static final String KEY_SHOW_PROGRESS = "key_show_progress";

    /**
     * Same as the four-argument form, with the progress flag left false.
     */
    public static void startService(Context context, long groupId, long inviterId) {
        startService(context, groupId, inviterId, false);
    }

    public static void startService(Context context, long groupId, long inviterId, boolean showProgress) {
        if (null == context)
            ELog.e("!!!", "null == context");
        Intent intent = new Intent("com.taltevo.android.shenye.localaction.join_group_by_qrcode");
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_INVITER_ID, inviterId);
        intent.putExtra(KEY_SHOW_PROGRESS, showProgress);
        // The action intent is made explicit before it is started, because newer Android releases
        // reject implicit intents for starting services.
        context.startService(ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent));
    }

    public JoinGroupByQRCodeService() {
        super(JoinGroupByQRCodeService.class.getName());
    }

    public JoinGroupByQRCodeService(String name) {
        super(name);
    }

    /**
     * Per-intent state, overwritten at the start of each onHandleIntent. mGroup is whatever the
     * cache returns for the id and may be null when the group is not cached.
     */
    private long mGroupId;
    private long mInviterId;
    private boolean mShowProgress;
    private GroupDTO mGroup;

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing group id reads as 0, which is treated as invalid and only shows a toast. A
        // missing inviter id also reads as 0 but is sent to the server as it is.
        mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0);
        mInviterId = intent.getLongExtra(KEY_INVITER_ID, 0);
        mShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);
        if (mGroupId == 0) {
            ToastManager.showToastShort(getBaseContext(), R.string.toast_invalid_group);
        } else {
            mGroup = GroupCacheSupport.getByGroupId(getBaseContext(), mGroupId);
            // All three conditions are needed to count as a member: a cached group, a non-null
            // status, and a status byte equal to ACTIVE's code. Anything else, including a group
            // missing from the cache, goes to the join request.
            if (null != mGroup
                    && null != mGroup.getMemberStatus()
                    && mGroup.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
                // 如果在群中，直接跳转到群
                ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                joinPrivateGroupByQRCode();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void joinPrivateGroupByQRCode() {
        // Built from the fields set in onHandleIntent, so this must run after them.
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(mGroupId);
        cmd.setInviterId(mInviterId);
        // The same future is both the success and the error listener of the GsonRequest.
        // future.get therefore either returns the parsed reply or throws an ExecutionException
        // carrying the network error.
        final RequestFuture<StringRestResponse> future = RequestFuture.newFuture();
        RequestToJoinGroupByQRCodeRequest joinRequest = new RequestToJoinGroupByQRCodeRequest(this, cmd);
        GsonRequest request = new GsonRequest(joinRequest, future, future);
        executeRequest(request);
        try {
            // Blocks the handling thread for up to 30 minutes waiting for the join reply.
            StringRestResponse response = future.get(30, TimeUnit.MINUTES);
            // Only a non-null reply with error code 200 counts as joined. Any other code falls
            // through to the failure toast below, and so do the three caught exceptions.
            if (response != null && response.getErrorCode() == 200) {
                // 入群成功,直接跳转到群
                ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
                // 更新群聊信息
                getGroupInfo();
                // Returning here skips the failure toast.
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // 入群失败
        ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);
    }

    /**
     * Runs only after a successful join, once the conversation is already open. Errors are only
     * printed, so a failed refresh leaves the cached group as it was.
     */
    private void getGroupInfo() {
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(mGroupId);

        final RequestFuture<GetRestResponse> future = RequestFuture.newFuture();
        GetRequest getRequest = new GetRequest(this, cmd);
        GsonRequest request = new GsonRequest(getRequest, future, future);
        executeRequest(request);
        try {
            GetRestResponse response = future.get(30, TimeUnit.MINUTES);
            // Only a 200 reply updates the cache; the reply's group object is stored through
            // GroupCacheSupport.update.
            if (response != null && response.getErrorCode() == 200) {
                GroupCacheSupport.update(getBaseContext(), response.getResponse());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }
}

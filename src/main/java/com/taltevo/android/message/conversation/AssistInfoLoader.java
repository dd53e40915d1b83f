/*
 * Fetches display names and avatar URLs for users and groups over REST and stores them, per
 * session, in the app-wide AssistInfoProvider. Each refresh method sends one command tagged with a
 * request id. onRestComplete uses that id to pick a saver, which writes a name entry and an avatar
 * entry and tells the OnAssistInfoListener once if either write reports a change. After destroy,
 * new refreshes are ignored, pending requests are cancelled through the shared tag, and no further
 * change is reported.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotCommand;
import com.taltevo.rest.group.GetGroupMemberSnapshotRestResponse;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.rest.user.UserInfo;

public class AssistInfoLoader implements RestCallback {

    /**
     * Raised at most once per saved response, and only when the provider reports that a stored
     * name or avatar changed.
     */
    public interface OnAssistInfoListener {

        // update
        void onChanged();
    }

    private AssistInfoProvider assistInfoProvider;


    private OnAssistInfoListener listener;

    private Context context;
    private String sessionIdentifier;
    /**
     * The array instance itself is the tag passed with every request this loader sends, so destroy
     * can cancel all of them with one call.
     */
    private Byte[] requestTag = new Byte[1];

    /**
     * Set only by destroy and never cleared; it guards both new refreshes and notifications from
     * responses that still arrive.
     */
    private boolean isDestroy;

    public AssistInfoLoader(Context context, String sessionIdentifier) {
        this.context = context;
        this.sessionIdentifier = sessionIdentifier;
        assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
    }

    public void setListener(OnAssistInfoListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        if(!isDestroy){
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    public void destroy() {
        isDestroy = true;

        RestRequestManager.cancelAll(requestTag);
    }

    // get request
    private static final int USER = 1;
    /**
     * Together with USER, these ids go to executeCommand and come back through request.getId() in
     * onRestComplete; each id fixes which response type is expected there.
     */
    private static final int USER_IN_GROUP = 2;
    private static final int GROUP = 3;

    /**
     * With userID 5 and groupID null this asks for user 5's own snapshot under USER; with groupID
     * 9 it asks for member 5's snapshot inside group 9 under USER_IN_GROUP. A null userID sends
     * nothing.
     */
    public void refreshUserInfo(Long userID, Long groupID) {
        if(isDestroy) {
            return;
        }
        if (userID == null) {
            // userID must be not null
        } else if (groupID == null) {
            // when groupID is null, return user profile
            GetUserSnapshotInfoCommand command = new GetUserSnapshotInfoCommand();
            command.setUid(userID);
            RestConfigs.executeCommand(context, command, this, AssistInfoLoader.USER, requestTag);
        } else {
            // when groupID isn't - null, return member or user profile within the group
            GetGroupMemberSnapshotCommand command = new GetGroupMemberSnapshotCommand();
            command.setGroupId(groupID);
            command.setMemberId(userID);
            RestConfigs.executeCommand(context, command, this, AssistInfoLoader.USER_IN_GROUP, requestTag);
        }
    }

    public void refreshGroupInfo(Long groupID) {
        if(isDestroy) {
            return;
        }
        if (groupID == null) {
            // groupId must be not null
        } else {
            GetGroupCommand command = new GetGroupCommand();
            command.setGroupId(groupID);
            RestConfigs.executeCommand(context, command, this, AssistInfoLoader.GROUP, requestTag);
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null response reaches no saver and returns false; any other response returns true,
        // whatever its id.
        if (response == null) {
            return false;
        }

        // Each cast relies on the id chosen in the refresh methods matching the command sent with
        // it.
        switch (request.getId()) {
            case AssistInfoLoader.USER:
                saveUser((GetUserSnapshotInfoRestResponse) response);
                break;

            case AssistInfoLoader.USER_IN_GROUP:
                saveUserInGroup((GetGroupMemberSnapshotRestResponse) response);
                break;

            case AssistInfoLoader.GROUP:
                saveGroup((GetRestResponse) response);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Uses the member id from the response and writes the same user/name and user/avatar keys that
     * saveUser writes.
     */
    private void saveUserInGroup(GetGroupMemberSnapshotRestResponse response) {
        if (response.getResponse() != null) {
            boolean isChanged = false;

            Long id = response.getResponse().getMemberId();
            AssistInfo assistInfo = new AssistInfo();
            assistInfo.sessionIdentifier = sessionIdentifier;
            assistInfo.tagKey = "user/name/" + id;
            assistInfo.tagValue = response.getResponse().getMemberNickName();

            // Both saves always run, because the right side of a compound assignment is always
            // evaluated. Name unchanged (false) and avatar changed (true) gives true and a single
            // onChanged.
            isChanged |= assistInfoProvider
                    .saveInfo(assistInfo);

            // The same AssistInfo object is reused; only key and value change between the two
            // saves.
            assistInfo.tagKey = "user/avatar/" + id;
            assistInfo.tagValue = response.getResponse().getMemberAvatarUrl();

            if (isChanged |= assistInfoProvider
                    .saveInfo(assistInfo)) {
                notifyChanged();
            }
        }
    }

    private void saveGroup(GetRestResponse response) {
        GroupDTO groupDTO = response.getResponse();
        // A response without an id is skipped rather than stored under keys ending in null.
        if (groupDTO != null && groupDTO.getId() != null) {
            boolean isChanged = false;

            AssistInfo assistInfo = new AssistInfo();
            assistInfo.sessionIdentifier = sessionIdentifier;
            assistInfo.tagKey = "group/name/" + groupDTO.getId();
            assistInfo.tagValue = groupDTO.getName();

            isChanged |= assistInfoProvider
                    .saveInfo(assistInfo);

            assistInfo.tagKey = "group/avatar/" + groupDTO.getId();
            assistInfo.tagValue = groupDTO.getAvatarUrl();

            if (isChanged |= assistInfoProvider
                    .saveInfo(assistInfo)) {
                notifyChanged();
            }
        }
    }

    private void saveUser(GetUserSnapshotInfoRestResponse response) {
        UserInfo userInfo = response.getResponse();
        if (userInfo != null) {
            boolean isChanged = false;

            AssistInfo assistInfo = new AssistInfo();
            assistInfo.sessionIdentifier = sessionIdentifier;
            assistInfo.tagKey = "user/name/" + userInfo.getId();
            assistInfo.tagValue = userInfo.getNickName();

            isChanged |= assistInfoProvider
                    .saveInfo(assistInfo);

            assistInfo.tagKey = "user/avatar/" + userInfo.getId();
            assistInfo.tagValue = userInfo.getAvatarUrl();

            if(isChanged |= assistInfoProvider
                    .saveInfo(assistInfo)){
                notifyChanged();
            }
        }
    }

    /**
     * Errors are only acknowledged; nothing is stored and the listener is not called.
     */
    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        return true;
    }
}

/*
 * Runs one conversation screen: it builds the conversation, its message provider, the CSM
 * classification and an AssistInfoLoader. Menu, navigation and input queries from the activity are
 * answered from the CSM state. Right after construction, a thread pool job fills the assist info
 * store with the names and avatars the session needs. Each change the loader reports may update
 * the action bar title and tells the provider's data listener. destroy tears these pieces down so
 * that late responses have no effect.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.contacts.enterprisecontact.EnterpriseMemberFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.group.fragment.PrivateGroupMemberManagerFragment;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.user.profile.UserInfoFragment;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.user.UserCurrentEntityType;
import com.taltevo.rest.user.UserInfo;

public class Console {

    private static final String TAG = Console.class.getName();

    private Activity activity;
    private ConversationConfig config;
    private MessageSessionType sessionType;
    private CSM csm;
    private Conversation conversation;
    private MessagePackageProvider messagePackageProvider;

    private AssistInfoLoader assistInfoLoader;
    /**
     * The title is rewritten only when the config does not fix one, and the data listener is
     * optional.
     */
    private AssistInfoLoader.OnAssistInfoListener onAssistInfoListener = new AssistInfoLoader.OnAssistInfoListener() {
        @Override
        public void onChanged() {
            if (config.title == null) {
                activity.getActionBar().setTitle(conversation.getTitle());
            }
            if (messagePackageProvider.getOnDataLoadedListener() != null) {
                messagePackageProvider.getOnDataLoadedListener().onAssistInfoChanged();
            }
        }
    };

    /**
     * Handle of the background job started in the constructor, kept so destroy can cancel it.
     */
    private Future future;

    public Console(Activity activity, ConversationConfig config) {
        this.activity = activity;
        this.config = config;

        sessionType = config.messageSession.getSessionType();
        // Computed once; null is allowed, and every use below checks for it.
        csm = CSM.analysis(activity, config);

        conversation = new Conversation(activity, config);
        messagePackageProvider = new MessagePackageProvider(activity, config, conversation);

        assistInfoLoader = new AssistInfoLoader(activity, config.messageSession.getSessionIdentifier());
        assistInfoLoader.setListener(onAssistInfoListener);

        // Lookups are issued off the calling thread; the loader and listener are created before
        // this job starts, so the job can use them at once.
        future = TaltevoApp.getThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {
                updateUserInfo();
                return null;
            }
        });
    }

    /**
     * A null type, or a type not listed below, requests nothing.
     */
    private void updateUserInfo() {
        if (sessionType == null) {
            return;
        }
        switch (sessionType) {
            case U2U_SESSION:
            case U2U_CONTEXT_SESSION:
                // The current user's cached name and avatar are stored directly, with no request,
                // before the other participants are looked up.
                addUserInfo2AssistInfoProvider();

                // user -> user
                long myId = LocalPreferences.getUid(activity);
                for (MessageChannel channel : config.messageSession.getParticipants()) {
                    // The Long is unboxed against the primitive myId, so ids compare by value and
                    // only participants other than the current user are requested.
                    if (Long.valueOf(channel.getChannelToken()) != myId) {
                        assistInfoLoader.refreshUserInfo(Long.valueOf(channel.getChannelToken()), null);
                    }
                }
                break;
            case GROUP_SESSION:
                // The group id comes from the first participant, as in CSM.analysis. Members are
                // requested within that group, so their group nicknames are fetched.
                Long groupId = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                assistInfoLoader.refreshGroupInfo(groupId); // 获取群名称等信息

                // me -> group
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId);

                for (Long id : conversation.collectUserID()) { // others -> group
                    assistInfoLoader.refreshUserInfo(id, groupId);
                }
                break;
            case G2G_SESSION:
                // A G2G session names two groups in participants 0 and 1, and each user is looked
                // up in both. With three collected ids this issues 2 group, 2 self and 6 member
                // requests.
                Long groupId0 = Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken());
                Long groupId1 = Long.valueOf(config.messageSession.getParticipants().get(1).getChannelToken());

                assistInfoLoader.refreshGroupInfo(groupId0);
                assistInfoLoader.refreshGroupInfo(groupId1);

                // me -> group
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId0);
                assistInfoLoader.refreshUserInfo(LocalPreferences.getUid(activity), groupId1);

                for (Long id : conversation.collectUserID()) { // others -> group
                    assistInfoLoader.refreshUserInfo(id, groupId0);
                    assistInfoLoader.refreshUserInfo(id, groupId1);
                }

                break;
        }
    }

    // getter
    public MessagePackageProvider getMessagePackageProvider() {
        return messagePackageProvider;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Once the loader is destroyed, refresh calls from a job that is still running return early.
     * Responses that arrive later no longer notify the listener.
     */
    public void destroy() {
        messagePackageProvider.destroy();
        if (!future.isDone()) {
            future.cancel();
        }
        assistInfoLoader.destroy();
    }

    /**
     * Writes the same user/name and user/avatar keys that AssistInfoLoader writes for a profile,
     * but from the local cache. The change results are ignored and no notification is sent.
     */
    private void addUserInfo2AssistInfoProvider() {
        UserInfo userInfo = UserCacheSupport.get(activity);
        if (userInfo != null) {
            AssistInfoProvider assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();

            AssistInfo assistInfo = new AssistInfo();
            assistInfo.sessionIdentifier = config.messageSession.getSessionIdentifier();
            assistInfo.tagKey = "user/name/" + userInfo.getId();
            assistInfo.tagValue = userInfo.getNickName();

            assistInfoProvider.saveInfo(assistInfo);

            assistInfo.tagKey = "user/avatar/" + userInfo.getId();
            assistInfo.tagValue = userInfo.getAvatarUrl();

            assistInfoProvider.saveInfo(assistInfo);
        }
    }

    /**
     * A single user opens the profile, and USER_IN_FAMILY opens family or enterprise members. A
     * private group opens its member manager; every other state opens nothing.
     */
    private void gotoDetails() {
        if (csm == null || csm.state == null) {
            return;
        }

        switch (csm.state) {
            case USER_TO_USER:
                UserInfoFragment.actionActivity(activity, csm.targetId);
                break;
            case USER_IN_FAMILY:
                // USER_IN_FAMILY also covers enterprises and organizations, so the entity type is
                // read again to pick the screen.
                UserCurrentEntityType userCurrentEntityType = UserCurrentEntityType.fromCode(SceneHelper.getEntityType());
                if(userCurrentEntityType == null){
                    return;
                }

                switch (userCurrentEntityType){
                    case FAMILY:
                        FamilyMemberFragment.actionActivity(activity, csm.targetId);
                        break;
                    case ENTERPRISE:
                    case ORGANIZATION:
                        EnterpriseMemberFragment.actionActivity(activity);
                        break;
                }
                break;
            case USER_IN_GROUP_PRIVATE:
                PrivateGroupMemberManagerFragment.actionActivity(activity, csm.targetId);
                break;
            case INVALID:
            case USER_IN_FAMILY_INVALID:
            case USER_IN_GROUP_PRIVATE_INVALID:
            case USER_IN_GROUP_PUBLIC:
                break;
        }

    }

    /**
     * A menu is inflated only for the three states whose CSM.State entries name an icon, and its
     * first item gets that same icon. All other states show no menu.
     */
    public void createMenu(MenuInflater menuInflater, Menu menu) {
        if (csm == null || csm.state == null) {
            return;
        }

        switch (csm.state) {
            case USER_TO_USER:
                menuInflater.inflate(Res.menu(TaltevoApp.getContext(), "menu_nc_conversation"), menu);
                menu.getItem(0).setIcon(TaltevoApp.getContext().getResources().getDrawable(Res.drawable(TaltevoApp.getContext(), "ic_single_member")));
                break;
            case USER_IN_FAMILY:
                menuInflater.inflate(Res.menu(TaltevoApp.getContext(), "menu_nc_conversation"), menu);
                menu.getItem(0).setIcon(TaltevoApp.getContext().getResources().getDrawable(Res.drawable(TaltevoApp.getContext(), "ic_group_member")));
                break;
            case INVALID:
            case USER_IN_FAMILY_INVALID:
            case USER_IN_GROUP_PRIVATE_INVALID:
            case USER_TO_ADDRESS:
            case USER_IN_GROUP_PUBLIC:
            case USER_TO_GROUP:
                break;
            case USER_IN_GROUP_PRIVATE:
                menuInflater.inflate(Res.menu(TaltevoApp.getContext(), "menu_nc_conversation"), menu);
                menu.getItem(0).setIcon(TaltevoApp.getContext().getResources().getDrawable(Res.drawable(TaltevoApp.getContext(), "ic_group_member")));
                break;
        }
    }

    public void onMenuSelected(MenuItem item) {
        // Only the member item is handled; any other item is ignored.
        if (item.getItemId() == Res.id(TaltevoApp.getContext(), "menu_conversation_member")) {
            gotoDetails();
            return;
        }
    }

    /**
     * Without a classified state, input is disabled.
     */
    public boolean inputSupport() {
        if (csm != null && csm.state != null) {
            return csm.state.isInputSupport();
        }
        return false;
    }

}

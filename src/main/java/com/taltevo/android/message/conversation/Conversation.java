/*
 * A view of one session's messages for a conversation screen. Every read goes to the shared
 * MessageSessionManager by session identifier and gets back the stored list itself, so edits made
 * here change it. deleteMessage then runs the change callback that MessagePackageProvider sets to
 * refresh the list.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.data.LocalRichLinkMessage;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.rest.messaging.MessageChannel;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The messages of one session and what is done to them from the screen. */
public class Conversation {

    private final Activity mActivity;
    private final ConversationConfig mConfig;
    private Runnable mOnChanged;

    public Conversation(Activity activity, ConversationConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    public Activity getActivity() {
        return mActivity;
    }

    void setOnChanged(Runnable onChanged) {
        mOnChanged = onChanged;
    }

    public List<ConversationMessage> getMessages() {
        // For a session seen for the first time, messages() creates and stores an empty list.
        return TaltevoApp.getUserMessageApp().getMessageSessionManager()
                .messages(mConfig.messageSession.getSessionIdentifier());
    }

    /** The group's name for group sessions, the other user's name otherwise ("" while unknown). */
    public String getTitle() {
        // key stays null when no participant differs from the current user, and the title is then
        // empty.
        String key = null;
        List<MessageChannel> channels = mConfig.messageSession.getParticipants();
        switch (mConfig.messageSession.getSessionType()) {
            case GROUP_SESSION:
            case G2G_SESSION:
                // The last participant is the group in both layouts: the only entry of a group
                // session, and the other group in the [myGroup, group] list of a G2G session.
                key = "group/name/" + channels.get(channels.size() - 1).getChannelToken();
                break;
            default:
                String myId = String.valueOf(LocalPreferences.getUid(mActivity));
                for (MessageChannel channel : channels) {
                    // Every other type, U2U_CONTEXT_SESSION included, takes the last token that is
                    // not the user's uid: with uid 5 and tokens "5" and "9" the key is
                    // "user/name/9".
                    if (!myId.equals(channel.getChannelToken())) key = "user/name/" + channel.getChannelToken();
                }
        }
        String title = key == null ? null : TaltevoApp.getUserMessageApp().getAssistInfoProvider()
                .getInfo(mConfig.messageSession.getSessionIdentifier(), key);
        return title == null ? "" : title;
    }

    public Iterable<Long> collectUserID() {
        // Insertion order keeps each sender's first appearance, and repeated senders appear once.
        Set<Long> ids = new LinkedHashSet<>();
        for (ConversationMessage msg : getMessages()) {
            ids.add(msg.senderUid);
        }
        return ids;
    }

    public void resendMessage(long id) {
        ConversationMessage msg = find(id);
        // Only rich-link messages can be resent; other types and unknown ids are ignored.
        if (msg != null && ConversationMessage.TYPE_RICH_LINK.equals(msg.bodyType)) {
            new LocalRichLinkMessage(this, mConfig.messageSession).onResend(msg);
        }
    }

    public void deleteMessage(long id) {
        for (Iterator<ConversationMessage> it = getMessages().iterator(); it.hasNext(); ) {
            // Removes through the iterator on the live list, dropping every entry with that id.
            if (it.next().id == id) it.remove();
        }
        if (mOnChanged != null) mOnChanged.run();
    }

    private ConversationMessage find(long id) {
        for (ConversationMessage msg : getMessages()) {
            if (msg.id == id) return msg;
        }
        return null;
    }
}

package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.message.conversation.AssistInfoProvider;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.List;

/**
 * The user's message store: sessions and the names/avatars shown in them. MessageReceiver hands it
 * the messages it pulls.
 */
public class UserMessageApp {
    private final AssistInfoProvider mAssistInfoProvider;
    private final MessageSessionManager mMessageSessionManager;

    public UserMessageApp(Context context) {
        mAssistInfoProvider = new AssistInfoProvider(context);
        mMessageSessionManager = new MessageSessionManager(context);
    }

    public AssistInfoProvider getAssistInfoProvider() {
        return mAssistInfoProvider;
    }

    public MessageSessionManager getMessageSessionManager() {
        return mMessageSessionManager;
    }

    /** Removes the local session (and its messages) with this identifier. */
    public void deleteMessage(String sessionIdentifier) {
        mMessageSessionManager.deleteSession(sessionIdentifier);
    }

    void onMessages(List<MessageDTO> messages) {
        mMessageSessionManager.onMessages(messages);
    }
}

package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;

/** A message composed on this device for a session: sent by execute(), sent again by onResend. */
public abstract class LocalMessage {

    public LocalMessage(Conversation conversation, MessageSession session) {
    }

    public abstract void execute();

    public abstract void onResend(ConversationMessage msg);
}

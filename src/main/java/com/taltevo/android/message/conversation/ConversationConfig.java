package com.taltevo.android.message.conversation;

import com.taltevo.android.message.client.MessageSession;

/** What a conversation screen shows: its session, and a fixed title (null: names from the session). */
public class ConversationConfig {
    public MessageSession messageSession;
    public String title;
}

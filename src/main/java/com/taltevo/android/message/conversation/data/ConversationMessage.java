package com.taltevo.android.message.conversation.data;

/** A stored message: json is its MessageDTO; bodyType TEXT or RICH_LINK; state 2 = sending failed. */
public class ConversationMessage {
    public static final String TYPE_RICH_LINK = "RICH_LINK";

    public long id;
    public String json;
    public String bodyType;
    public long senderUid;
    public int state;
}

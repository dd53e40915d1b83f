package com.taltevo.android.message.conversation.data;

/** One name or avatar (tagKey such as "user/name/7") known in a session. */
public class AssistInfo {
    public String sessionIdentifier;
    public String tagKey;
    public String tagValue;
}

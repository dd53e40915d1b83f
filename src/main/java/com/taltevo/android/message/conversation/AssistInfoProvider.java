package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.tools.Utils;

import java.util.HashMap;
import java.util.Map;

/** Names and avatars per session, as the conversation screens last learned them. */
public class AssistInfoProvider {

    private final Map<String, String> mInfo = new HashMap<>();

    public AssistInfoProvider(Context context) {
    }

    /** @return true if the value changed */
    public synchronized boolean saveInfo(AssistInfo info) {
        String key = info.sessionIdentifier + "|" + info.tagKey;
        if (Utils.isNullString(info.tagValue) || info.tagValue.equals(mInfo.get(key))) return false;
        mInfo.put(key, info.tagValue);
        return true;
    }

    public synchronized String getInfo(String sessionIdentifier, String tagKey) {
        return mInfo.get(sessionIdentifier + "|" + tagKey);
    }
}

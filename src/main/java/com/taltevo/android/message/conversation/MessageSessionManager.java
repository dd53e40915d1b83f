/*
 * Keeps received messages in memory, one list per session identifier, and builds the sessions used
 * as keys. onMessages picks a session for each MessageDTO, wraps the message in a
 * ConversationMessage with a fresh local id and appends it. messages() hands out the stored lists
 * themselves and creates empty ones on demand. The map and the id counter are only touched inside
 * methods synchronized on this manager.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.client.MessageSessionType;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.MessageChannel;
import com.taltevo.rest.messaging.MessageDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sessions of the logged-in user and the messages received in each: a message to a group
 * channel belongs to that group's session, any other to the session with the other user.
 */
public class MessageSessionManager {

    private final Context mContext;
    private final Map<String, List<ConversationMessage>> mMessages = new HashMap<>();
    /**
     * Local ids start at 1, grow by one per stored message and are not reused within this manager.
     */
    private long mNextId = 1;

    public MessageSessionManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public MessageSession getGroupSession(long groupId) {
        return new MessageSession(MessageSessionType.GROUP_SESSION, Arrays.asList(channel("group", groupId)));
    }

    public MessageSession getUserSession(long myUid, long userId) {
        // onMessages always passes the user's own uid first, so both directions of a chat share
        // one identifier.
        return new MessageSession(MessageSessionType.U2U_SESSION, Arrays.asList(channel("user", myUid), channel("user", userId)));
    }

    public MessageSession getG2GSession(long myGroupId, long groupId) {
        return new MessageSession(MessageSessionType.G2G_SESSION, Arrays.asList(channel("group", myGroupId), channel("group", groupId)));
    }

    private static MessageChannel channel(String type, long id) {
        return new MessageChannel(type, String.valueOf(id));
    }

    public synchronized void onMessages(List<MessageDTO> messages) {
        long myUid = LocalPreferences.getUid(mContext);
        for (MessageDTO dto : messages) {
            MessageSession session = null;
            // A missing sender counts as uid 0.
            long sender = dto.getSenderUid() == null ? 0 : dto.getSenderUid();
            for (MessageChannel channel : dto.getChannels()) {
                // Channel tokens must be decimal numbers; parseLong throws NumberFormatException
                // otherwise.
                long token = Long.parseLong(channel.getChannelToken());
                // A group channel always takes over, and the last one seen decides; user channels
                // fill in only while no session is set.
                if ("group".equals(channel.getChannelType())) {
                    session = getGroupSession(token);
                } else if (session == null && (token != myUid || sender != myUid)) {
                    session = getUserSession(myUid, sender != myUid ? sender : token);
                }
            }
            // A message that matched no channel, such as one sent only to oneself, is dropped.
            if (session == null) continue;
            ConversationMessage msg = new ConversationMessage();
            msg.id = mNextId++;
            msg.json = GsonHelper.toJson(dto);
            // bodyType comes from the meta map, and state keeps its default of 0.
            msg.bodyType = dto.getMeta() == null ? null : dto.getMeta().get("bodyType");
            msg.senderUid = sender;
            messages(session.getSessionIdentifier()).add(msg);
        }
    }

    public synchronized void deleteSession(String sessionIdentifier) {
        // A later messages() call for the same identifier starts a new empty list.
        mMessages.remove(sessionIdentifier);
    }

    synchronized List<ConversationMessage> messages(String sessionIdentifier) {
        List<ConversationMessage> list = mMessages.get(sessionIdentifier);
        if (list == null) {
            list = new ArrayList<>();
            mMessages.put(sessionIdentifier, list);
        }
        return list;
    }
}

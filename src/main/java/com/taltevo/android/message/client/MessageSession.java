/*
 * A session key built from a type and an ordered participant list, with a string identifier
 * derived from both.
 */
package com.taltevo.android.message.client;

import com.taltevo.rest.messaging.MessageChannel;

import java.util.List;

/** A conversation between channels (users or groups); identified by its type and channel tokens. */
public class MessageSession {

    private final MessageSessionType mType;
    /**
     * The list is kept as passed in, so later changes to it change the identifier.
     */
    private final List<MessageChannel> mParticipants;

    public MessageSession(MessageSessionType type, List<MessageChannel> participants) {
        mType = type;
        mParticipants = participants;
    }

    public MessageSessionType getSessionType() {
        return mType;
    }

    public List<MessageChannel> getParticipants() {
        return mParticipants;
    }

    /**
     * The type name is followed by each token, each after a '/', in list order. U2U_SESSION with
     * tokens "5" and "9" gives "U2U_SESSION/5/9"; the same users in reverse order give a different
     * identifier.
     */
    public String getSessionIdentifier() {
        StringBuilder sb = new StringBuilder(mType.name());
        for (MessageChannel channel : mParticipants) {
            sb.append('/').append(channel.getChannelToken());
        }
        return sb.toString();
    }
}

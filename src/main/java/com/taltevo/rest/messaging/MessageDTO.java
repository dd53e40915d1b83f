/*
 * Read-only message payload of body text, sender uid, a MessageChannel list and a string metadata
 * map; the getters return the stored collections themselves.
 */
package com.taltevo.rest.messaging;

import java.util.List;
import java.util.Map;

public class MessageDTO {

    private String body;
    private Long senderUid;
    private List<MessageChannel> channels;
    private Map<String, String> meta;

    public String getBody() {
        return body;
    }

    public Long getSenderUid() {
        return senderUid;
    }

    public List<MessageChannel> getChannels() {
        return channels;
    }

    public Map<String, String> getMeta() {
        return meta;
    }
}

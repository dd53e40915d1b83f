/*
 * Pairs a channel type with a channel token; only the constructor sets them, since the class has
 * no setters.
 */
package com.taltevo.rest.messaging;

public class MessageChannel {

    private String channelType;
    private String channelToken;

    public MessageChannel(String channelType, String channelToken) {
        this.channelType = channelType;
        this.channelToken = channelToken;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getChannelToken() {
        return channelToken;
    }
}

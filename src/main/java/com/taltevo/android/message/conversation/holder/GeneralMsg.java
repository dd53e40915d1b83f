package com.taltevo.android.message.conversation.holder;

/** A message as a bubble shows it; body is a String or a RichLinkDTO; state 2 = sending failed. */
public class GeneralMsg {
    public boolean myself;
    public Object body;
    public int state;
    public long conversationMessageId;
}

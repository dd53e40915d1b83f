/*
 * Local outgoing message that carries a rich link. The link is set through a chainable setter
 * before the message is used. On resend, the stored JSON of a conversation message is parsed back
 * into a rich link and passed to submit together with that message.
 */
package com.taltevo.android.message.conversation.data;

import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.RichLinkDTO;
import com.taltevo.rest.messaging.MessageDTO;

public class LocalRichLinkMessage extends LocalMessage {

    private RichLinkDTO richLinkDTO;

    public LocalRichLinkMessage(Conversation conv, MessageSession session) {
        super(conv, session);
    }

    @Override
    public void execute() {
        if(richLinkDTO == null){
            // TODO: richLink is null
            return;
        }


    }

    @Override
    public void onResend(ConversationMessage msg) {
        // The stored JSON is a whole message whose body is itself a JSON string holding the rich
        // link, so it is parsed twice.
        MessageDTO dto = GsonHelper.fromJson(msg.json, MessageDTO.class);
        RichLinkDTO richlinkDto = GsonHelper.fromJson(dto.getBody(), RichLinkDTO.class);
        submit(msg, richlinkDto);

    }

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public LocalRichLinkMessage setRichLink(RichLinkDTO richLinkDTO){
        this.richLinkDTO = richLinkDTO;
        return this;
    }

    private void submit(ConversationMessage msg, RichLinkDTO dto){

    }
}

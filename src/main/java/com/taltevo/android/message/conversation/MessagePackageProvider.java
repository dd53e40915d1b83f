/*
 * A list adapter over a Conversation. Counts and items are read from the conversation on each
 * call, and each row is built from the message's stored JSON. The constructor hooks the
 * conversation's change callback to notifyDataSetChanged. destroy undoes that hook together with
 * the assist-info listener.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.holder.GeneralMsg;
import com.taltevo.android.message.conversation.holder.GeneralMsgHolder;
import com.taltevo.android.message.conversation.holder.RichLinkMsgHolder;
import com.taltevo.android.message.conversation.holder.TextMsgHolder;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.link.RichLinkDTO;
import com.taltevo.rest.messaging.MessageDTO;

/** Turns the conversation's messages into bubbles: text and rich-link holders. */
public class MessagePackageProvider extends BaseAdapter {

    public interface OnDataLoadedListener {
        void onAssistInfoChanged();
    }

    private final Activity mActivity;
    private final Conversation mConversation;
    /**
     * The default listener refreshes rows when names or avatars change. destroy sets it to null,
     * and after that getOnDataLoadedListener returns null.
     */
    private OnDataLoadedListener mListener = new OnDataLoadedListener() {
        @Override
        public void onAssistInfoChanged() {
            notifyDataSetChanged();
        }
    };

    public MessagePackageProvider(Activity activity, ConversationConfig config, Conversation conversation) {
        mActivity = activity;
        mConversation = conversation;
        conversation.setOnChanged(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public OnDataLoadedListener getOnDataLoadedListener() {
        return mListener;
    }

    public void destroy() {
        mListener = null;
        mConversation.setOnChanged(null);
    }

    @Override
    public int getCount() {
        return mConversation.getMessages().size();
    }

    @Override
    public ConversationMessage getItem(int position) {
        return mConversation.getMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The message's local id, as assigned by MessageSessionManager.
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationMessage msg = getItem(position);
        // The stored json is the whole MessageDTO, and the body is read from it.
        MessageDTO dto = GsonHelper.fromJson(msg.json, MessageDTO.class);
        GeneralMsg generalMsg = new GeneralMsg();
        // Own messages are those whose sender equals the logged-in uid; a missing sender was
        // stored as 0.
        generalMsg.myself = msg.senderUid == LocalPreferences.getUid(mActivity);
        generalMsg.state = msg.state;
        generalMsg.conversationMessageId = msg.id;
        GeneralMsgHolder holder;
        // Only RICH_LINK bodies are parsed a second time, into a RichLinkDTO. Any other bodyType,
        // null included, shows as text with the raw body string.
        if (ConversationMessage.TYPE_RICH_LINK.equals(msg.bodyType)) {
            generalMsg.body = GsonHelper.fromJson(dto.getBody(), RichLinkDTO.class);
            holder = new RichLinkMsgHolder(mConversation);
        } else {
            generalMsg.body = dto.getBody();
            holder = new TextMsgHolder(mConversation);
        }
        return holder.getView(generalMsg, parent);
    }
}

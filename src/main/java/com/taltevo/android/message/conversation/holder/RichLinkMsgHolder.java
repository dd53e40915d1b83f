/*
 * Shows a rich-link message in a conversation as one text view holding the link's title, and opens
 * the link's action URL when the content is tapped. The text view is inflated once per content
 * layout, from the right or left layout depending on whether the message is the user's own. It is
 * then cached in a ViewHolder set as the layout's tag, so later renders only rebind it. Long press
 * offers resend for failed messages plus delete, and the retry control asks for confirmation
 * before resending through the conversation.
 */
package com.taltevo.android.message.conversation.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.rest.link.RichLinkDTO;

import java.util.ArrayList;

public class RichLinkMsgHolder extends GeneralMsgHolder {

    public RichLinkMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected void renderContent(final GeneralMsg generalMsg, ViewGroup contentLayout) {
        // A null tag means this content layout is being rendered for the first time; afterwards
        // the cached holder is found and no second view is added.
        ViewHolder viewHolder = (ViewHolder) contentLayout.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            TextView textView;
            if (generalMsg.myself) {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(Res.layout(getContext(), "conversation_msg_holder_item_text_right"), contentLayout, false);
            } else {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(Res.layout(getContext(), "conversation_msg_holder_item_text_left"), contentLayout, false);
            }
            contentLayout.addView(textView);
            viewHolder.textView = textView;
            contentLayout.setTag(viewHolder);
            initTextView(textView);
        }

        viewHolder.textView.setTag(generalMsg);

        // The body is cast to RichLinkDTO, so this holder must only receive rich-link messages;
        // only the title is shown.
        RichLinkDTO dto = (RichLinkDTO)generalMsg.body;
        viewHolder.textView.setText(StringUtils.transferred(getContext(), dto.getTitle()));
        viewHolder.textView.requestLayout();
    }

    private void initTextView(final TextView textView) {

    }

    private class ViewHolder {
        TextView textView;
    }

    @Override
    protected void onContentClick(final GeneralMsg generalMsg, ViewGroup contentLayout) {
        RichLinkDTO dto = (RichLinkDTO)generalMsg.body;
        UrlHandler.redirect(getContext(),dto.getActionUrl());
    }

    @Override
    protected boolean onContentLongClick(final GeneralMsg generalMsg, ViewGroup contentLayout) {
        // Operation ids are 0 for resend and 2 for delete; delete is always listed, resend only
        // when state is 2.
        ArrayList<OperationItem> items = new ArrayList<>();
        // state 2: sending failed
        if (generalMsg.state == 2) {
            items.add(new OperationItem(getString(Res.string(contentLayout.getContext(),
                    "context_menu_resend")), 0));
        }
        items.add(new OperationItem(getString(Res.string(contentLayout.getContext(),
                "context_menu_delete")), 2));

        showOperationDialog(items, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                switch (operationItem.operationId) {
                    case 0:
                        // The state is read again when the item is picked, so nothing is resent if
                        // the message is no longer marked failed.
                        if (generalMsg.state == 2) {
                            getConversation().resendMessage(generalMsg.conversationMessageId);
                        }
                        break;
                    case 2:
                        getConversation().deleteMessage(generalMsg.conversationMessageId);
                        break;
                    default:
                        break;
                }
            }
        });
        return true;
    }

    @Override
    protected void onRetryClicked(final GeneralMsg generalMsg) {
        // Empty title; cancelling does nothing, and confirming resends by the message's
        // conversation id.
        new ConfirmDialog(getContext(), "", getString(Res.string(getContext(), "msg_retry_confirm")), new ConfirmDialog.OnConfirmClickedListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onConfirmClicked() {
                getConversation().resendMessage(generalMsg.conversationMessageId);
            }
        }).show();
    }
}

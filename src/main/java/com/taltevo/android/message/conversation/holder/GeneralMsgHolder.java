/*
 * Builds each message row in code: a horizontal row aligned to the end for own messages and to the
 * start otherwise. The row holds an optional retry mark and a content layout that the subclass
 * fills. getView wires the content's click and long-click to the subclass hooks.
 * showOperationDialog offers a list of operations and passes the chosen one back to a listener.
 * The context and strings come from the conversation's activity.
 */
package com.taltevo.android.message.conversation.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.message.conversation.Conversation;

import java.util.ArrayList;

/**
 * One bubble row: the content the subclass renders, and a retry mark beside a message that failed
 * to send. Taps and long presses on the content go to the subclass.
 */
public abstract class GeneralMsgHolder {

    private final Conversation mConversation;

    public GeneralMsgHolder(Conversation conversation) {
        mConversation = conversation;
    }

    public Context getContext() {
        return mConversation.getActivity();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public Conversation getConversation() {
        return mConversation;
    }

    public View getView(final GeneralMsg msg, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(msg.myself ? Gravity.END : Gravity.START);
        final LinearLayout content = new LinearLayout(getContext());
        // State 2 adds a "!" mark that calls onRetryClicked. It is added before the content, so it
        // sits on the start side of the bubble.
        if (msg.state == 2) {
            TextView retry = new TextView(getContext());
            retry.setText("!");
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked(msg);
                }
            });
            row.addView(retry);
        }
        row.addView(content);
        // The content is attached to the row before the subclass renders into it.
        renderContent(msg, content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(msg, content);
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The subclass's return value decides whether the long press is consumed;
                // returning true keeps the click from firing as well.
                return onContentLongClick(msg, content);
            }
        });
        return row;
    }

    protected void showOperationDialog(final ArrayList<OperationItem> items, final OnOperationSelectedListener listener) {
        String[] titles = new String[items.size()];
        // Titles are in the same order as items, so the dialog's index maps straight back through
        // items.get(which).
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        new AlertDialog.Builder(getContext()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.OnOperationSelected(items.get(which));
            }
        }).show();
    }

    protected abstract void renderContent(GeneralMsg msg, ViewGroup contentLayout);

    protected abstract void onContentClick(GeneralMsg msg, ViewGroup contentLayout);

    protected abstract boolean onContentLongClick(GeneralMsg msg, ViewGroup contentLayout);

    protected abstract void onRetryClicked(GeneralMsg msg);
}

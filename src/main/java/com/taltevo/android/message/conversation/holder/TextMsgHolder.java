/*
 * Shows a plain-text conversation message in a text view and handles every gesture on that view
 * itself. As in the rich-link holder, one text view is inflated per content layout on the sender's
 * side, cached as the layout's tag, and tagged with the current message. A touch listener feeds
 * all events to a gesture detector. A single tap fires the clickable span under the finger, a
 * double tap opens the text in a review screen, and a long press shows a resend, copy and delete
 * menu.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.forum.fragment.TextReviewFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.widget.InteractiveSpanMovementMethod;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.tools.StringUtils;

import java.util.ArrayList;

public class TextMsgHolder extends GeneralMsgHolder {

    public TextMsgHolder(Conversation conversation) {
        super(conversation);
    }

    @Override
    protected void renderContent(final GeneralMsg object, ViewGroup contentLayout) {
        ViewHolder viewHolder = (ViewHolder) contentLayout.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            TextView textView;
            if (object.myself) {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(Res.layout(getContext(), "conversation_msg_holder_item_text_right"), contentLayout, false);
            } else {
                textView = (TextView) LayoutInflater.from(getContext()).inflate(Res.layout(getContext(), "conversation_msg_holder_item_text_left"), contentLayout, false);
            }
            contentLayout.addView(textView);
            viewHolder.textView = textView;
            contentLayout.setTag(viewHolder);
            initTextView(textView);
        }

        viewHolder.textView.setTag(object);
        viewHolder.textView.setText(StringUtils.transferred(getContext(), (String) object.body));
        viewHolder.textView.requestLayout();
    }

    private void initTextView(final TextView textView) {
        textView.setSoundEffectsEnabled(true);
        // The span movement method is set, but the touch listener below consumes every event, so
        // span taps are resolved by hand in onSingleTapConfirmed.
        textView.setMovementMethod(InteractiveSpanMovementMethod.getInstance());

        // Created once per text view; its callbacks read the view's current text and tag, so they
        // stay correct after rebinding.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapConfirmed(MotionEvent event) {
                //把整体作为一个Spannable对象看待
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(textView.getText());
                //计算手指单击点到文本的偏移量
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Moves the tap from view coordinates into text layout coordinates by removing
                // padding and adding scroll, e.g. a tap at x=50 with 16 px left padding and
                // scrollX 0 lands at x=34.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                // Finds the line under y, then the character offset closest to x on that line.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range returns every ClickableSpan covering that offset; only the
                // first is clicked, and a tap off any span is still reported as handled.
                ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);
                if (0 != links.length) {
                    links[0].onClick(textView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only the plain string reaches the review screen, since toString drops span
                // styling.
                SpannableString spannableString = new SpannableString(textView.getText());
                TextReviewFragment.action(getContext(), spannableString.toString());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The tag is set in renderContent, so the long press acts on the message currently
                // bound to this view.
                GeneralMsg msg = (GeneralMsg) textView.getTag();
                onLongPressGeneralMsg(msg);
            }
        });

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes each event, so the view's own click, long click and
                // movement-method handling never run; the detector is the only gesture path.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void onLongPressGeneralMsg(final GeneralMsg generalMsg) {
        // Operation ids are 0 for resend, 1 for copy and 2 for delete; resend is listed only when
        // state is 2.
        ArrayList<OperationItem> items = new ArrayList<>();
        // state 2: sending failed
        if (generalMsg.state == 2) {
            items.add(new OperationItem(getString(Res.string(getContext(),
                    "context_menu_resend")), 0));
        }
            items.add(new OperationItem(getString(Res.string(getContext(),
                    "context_menu_copy")), 1));
        items.add(new OperationItem(getString(Res.string(getContext(),
                "context_menu_delete")), 2));

        showOperationDialog(items, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                switch (operationItem.operationId) {
                    case 0:
                        if (generalMsg.state == 2) {
                            getConversation().resendMessage(generalMsg.conversationMessageId);
                        }
                        break;
                    case 1:
                        // Copies the raw body rather than the rendered text, then shows a short
                        // confirmation toast.
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText((String) generalMsg.body);
                        ToastManager.showToastShort(getContext(), "已复制");
                        break;
                    case 2:
                        getConversation().deleteMessage(generalMsg.conversationMessageId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private class ViewHolder {
        TextView textView;
    }

    @Override
    protected void onContentClick(GeneralMsg generalMsg, ViewGroup contentLayout) {

    }

    /**
     * Long press is handled by the gesture detector on the text view, so this hook shows no menu
     * and just returns true.
     */
    @Override
    protected boolean onContentLongClick(GeneralMsg generalMsg, ViewGroup contentLayout) {
        return true;
    }

    @Override
    protected void onRetryClicked(final GeneralMsg generalMsg) {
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

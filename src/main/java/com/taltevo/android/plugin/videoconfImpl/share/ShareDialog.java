/*
 * Shows a list dialog of share targets and reports the chosen target's id to a listener. A
 * ShareType pairs an id array with string-resource names at matching indexes. show() turns each
 * name into display text through Res, and a tap at position which reports ids[which].
 */
package com.taltevo.android.plugin.videoconfImpl.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taltevo.android.sdk.widget.Res;

/** Lets the user pick where to share: ids 3 WeChat, 6 SMS, 7 mail, 0 other apps. */
public class ShareDialog {

    public enum ShareType {
        /**
         * Both arrays must keep the same length and order: show() sizes the list from labels, and
         * the tap position is used directly as an index into ids.
         */
        VmShare(new int[]{3, 6, 7, 0}, new String[]{"share_wechat", "share_sms", "share_mail", "share_system"});

        private final int[] ids;
        private final String[] labels;

        ShareType(int[] ids, String[] labels) {
            this.ids = ids;
            this.labels = labels;
        }
    }

    public interface SelectShareListener {
        void selectShareListener(int id);
    }

    /**
     * Used both to resolve the label resources and as the dialog's context.
     */
    private final Context context;
    private final ShareType type;
    private SelectShareListener listener;

    public ShareDialog(Context context, ShareType type) {
        this.context = context;
        this.type = type;
    }

    /**
     * May be set before or after show(), because the click handler reads the field at tap time.
     * With a null listener a tap only closes the list.
     */
    public void setSelectShareListener(SelectShareListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] items = new String[type.labels.length];
        for (int i = 0; i < items.length; i++) {
            // Labels are resource names, resolved to ids and then text on each show, so the text
            // follows the current resources.
            items[i] = context.getString(Res.string(context, type.labels[i]));
        }
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // Example: a tap on the second row (which = 1) reports id 6.
                    listener.selectShareListener(type.ids[which]);
                }
            }
        }).show();
    }
}

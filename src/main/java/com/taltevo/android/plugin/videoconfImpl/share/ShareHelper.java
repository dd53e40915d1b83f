/*
 * Builds Android share intents for four targets and launches each through one start() that turns a
 * missing handler into a short toast instead of a crash. The WeChat and system paths reuse
 * textIntent, a plain-text ACTION_SEND with subject and text extras. SMS and mail use
 * ACTION_SENDTO with an smsto: or mailto: uri, so only apps for that scheme answer.
 */
package com.taltevo.android.plugin.videoconfImpl.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;

/** Hands a text to WeChat, SMS, mail or any app that takes text; flags are added to the intent. */
public class ShareHelper {

    public void share2Wechat(Context context, String title, String content, String url, String imagePath, String thumbPath) {
        // A non-null url is appended after one space: content "Join" with url "u" gives "Join u".
        // A null url sends the content alone.
        Intent intent = textIntent(title, url == null ? content : content + " " + url, 0);
        // Pinning the package means only that one app can take the intent. If it is not installed,
        // start() shows the toast.
        intent.setPackage("com.tencent.mm");
        start(context, intent);
    }

    public void share2Sms(Context context, String content, int flags) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // sms_body is the extra that SMS apps read as the prefilled message text.
        intent.putExtra("sms_body", content);
        intent.addFlags(flags);
        start(context, intent);
    }

    public void share2Mail(Context context, String title, String content, int flags) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // ACTION_SENDTO with mailto: carries the subject and body as extras; no recipient is set.
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(flags);
        start(context, intent);
    }

    public void share2SystemDefault(Context context, String title, String content, int flags) {
        // The chooser opens a picker titled with the same title, and the flags go on the inner
        // intent, not on the chooser.
        start(context, Intent.createChooser(textIntent(title, content, flags), title));
    }

    private Intent textIntent(String title, String content, int flags) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(flags);
        return intent;
    }

    private void start(Context context, Intent intent) {
        try {
            // Callers must pass an Activity context or include FLAG_ACTIVITY_NEW_TASK in the
            // flags, or starting from a non-activity context fails.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, so any other failure from startActivity
            // reaches the caller.
            ToastManager.showToastShort(context, Res.string(context, "share_no_app"));
        }
    }
}

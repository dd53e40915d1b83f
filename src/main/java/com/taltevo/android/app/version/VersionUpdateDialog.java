/*
 * Builds one AlertDialog in the constructor, and show() displays it. The positive button always
 * passes the forced flag and download link to the VersionUpdate callback. A "later" button and
 * back-cancel exist only when the update is not forced, and an info button opening infoUrl appears
 * only when infoUrl is non-empty. For a forced dialog the info button is rewired once shown, so
 * opening the link does not close the dialog.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.taltevo.android.R;

/**
 * Offers a new version: "update now" hands the download link to VersionUpdate; a forced update
 * cannot be dismissed or put off.
 */
public class VersionUpdateDialog {

    public interface VersionUpdate {
        void updateNow(boolean isForced, String downloadLink);
    }

    private final AlertDialog mDialog;

    public VersionUpdateDialog(final Activity activity, final boolean forced, final String infoUrl, final String downloadUrl,
                               final VersionUpdate versionUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.version_update_title)
                .setMessage(forced ? R.string.version_update_forced : R.string.version_update_message)
                .setCancelable(!forced)
                .setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        versionUpdate.updateNow(forced, downloadUrl);
                    }
                });
        // With a null listener, the later button simply dismisses the dialog.
        if (!forced) {
            builder.setNegativeButton(R.string.version_update_later, null);
        }
        // A null or empty infoUrl means no info button at all.
        if (!TextUtils.isEmpty(infoUrl)) {
            builder.setNeutralButton(R.string.version_update_info, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl)));
                }
            });
        }
        mDialog = builder.create();
        // An AlertDialog button dismisses the dialog after its DialogInterface listener runs.
        // Replacing the button's View listener skips that dismissal, so a forced dialog stays up
        // after the link opens. getButton only returns the view once the dialog is shown, hence
        // the OnShowListener.
        if (forced && !TextUtils.isEmpty(infoUrl)) {
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(infoUrl)));
                        }
                    });
                }
            });
        }
    }

    public void show() {
        mDialog.show();
    }
}

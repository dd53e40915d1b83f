/*
 * Gates an action on login: accessStrategy returns true when LocalPreferences reports a logged-in
 * user, and otherwise shows a confirm dialog and returns false. The dialog's positive button opens
 * the logon screen through LogonActivity.fromTourist, and its negative button only closes it.
 */
package com.taltevo.android.access.strategyImpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.access.AccessStrategyBase;
import com.taltevo.android.access.IAccessStrategy;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.user.account.LogonActivity;

public class AuthAccessStrategy extends AccessStrategyBase implements IAccessStrategy {

    /**
     * Built lazily on the first failed check and then reused, so repeated checks on the same
     * strategy never stack several dialogs.
     */
    AlertDialog alertDialog;
    public AuthAccessStrategy(Activity context, String redundancy) {
        super(context, redundancy);
    }

    @Override
    public boolean accessStrategy() {
        boolean verified = false;

        if (LocalPreferences.isLoggedIn(context)) {
            verified = true;
        } else {
            if (null == alertDialog) {
                alertDialog = new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.access_auth_needed))
                        .setNegativeButton(R.string.access_auth_cancel, new DialogInterface.OnClickListener() {
                            // Empty handler: an AlertDialog button dismisses the dialog by itself,
                            // so cancel just leaves the user logged out.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton(R.string.access_auth_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogonActivity.fromTourist(context);
                            }
                        })
                        .create();
            }

            // Skips show() while the dialog is already up, for example when the check runs twice
            // in quick succession.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }

        return verified;
    }
}

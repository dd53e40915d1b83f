package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.sdk.widget.Res;

/**
 * Logon screen a tourist is sent to when an action needs an account; shows the last account used.
 */
public class LogonActivity extends BaseFragmentActivity {

    public static void fromTourist(Context context) {
        context.startActivity(new Intent(context, LogonActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Res.string(this, "title_logon"));
        TextView account = new TextView(this);
        account.setText(LocalPreferences.getAccount(this));
        setContentView(account);
    }
}

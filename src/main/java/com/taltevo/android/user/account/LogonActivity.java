/*
 * Collects an account and a password and sends a logon command for the build's namespace. On
 * success it broadcasts a local logon event and closes. The account field is prefilled from local
 * preferences, and the request's state drives the progress indicator.
 */
package com.taltevo.android.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.user.LogonRequest;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.LogonCommand;

/**
 * Logon screen a tourist is sent to when an action needs an account; shows the last account used.
 * An error shows the server's description.
 */
public class LogonActivity extends BaseFragmentActivity implements RestCallback {
    private EditText mAccount;
    private EditText mPassword;

    /**
     * Starts the screen with no extras; the caller's screen stays underneath and is shown again
     * once this one finishes.
     */
    public static void fromTourist(Context context) {
        context.startActivity(new Intent(context, LogonActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Res.string(this, "title_logon"));
        setContentView(R.layout.activity_logon);
        mAccount = (EditText) findViewById(R.id.et_account);
        mPassword = (EditText) findViewById(R.id.et_password);
        mAccount.setText(LocalPreferences.getAccount(this));
        findViewById(R.id.btn_logon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logon();
            }
        });
    }

    private void logon() {
        // Only the account is trimmed; the password is sent exactly as typed, including spaces.
        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        // If either field is empty, the method returns silently, with no message and no request.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        LogonCommand cmd = new LogonCommand();
        cmd.setNamespaceId(TaltevoApp.getBuildConfigs().namespaceId);
        cmd.setAccount(account);
        cmd.setPassword(password);
        LogonRequest request = new LogonRequest(this, cmd);
        request.setRestCallback(this);
        // The result arrives through the RestCallback methods below, because this activity was set
        // as the request's callback.
        executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A local broadcast, so only receivers in this process registered for this action hear of
        // the logon; it goes out before finish().
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EHAction.EH_LOCAL_ACTION_LOGON_IN));
        finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
        // The screen stays open on error, keeping both fields so the user can try again.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator; every other state hides it, so it also clears
        // after an error.
        if (state == RestRequestBase.RestState.RUNNING) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}

/*
 * Logs the user on with an account command. In the background result, it saves the session to
 * LocalPreferences, then saves the content server address, then puts the returned user info into
 * the user cache.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.LogonCommand;
import com.taltevo.rest.user.LogonRestResponse;
import com.taltevo.rest.user.UserLogin;

public class LogonRequest extends RestRequestBase {

    public LogonRequest(Context context, LogonCommand cmd) {
        super(context, cmd);
        setApi("/user/logon");
        setResponseClazz(LogonRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        // The session first: the user cache is scoped to the logged-in uid.
        UserLogin login = ((LogonRestResponse) getRestResponse()).getResponse();
        // Stores the uid and login token, plus the account taken from the original command, so the
        // command must be a LogonCommand.
        LocalPreferences.logon(getContext(), login.getUid(), login.getLoginToken(), ((LogonCommand) getCommand()).getAccount());
        // Saved under the preference key content_server, separately from the session fields above.
        LocalPreferences.saveString(getContext(), "content_server", login.getContentServer());
        UserCacheSupport.update(getContext(), login.getUserInfo());
    }
}

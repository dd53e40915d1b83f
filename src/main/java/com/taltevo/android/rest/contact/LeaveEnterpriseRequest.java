/*
 * Tells the server that the user leaves an enterprise, then removes that enterprise from the
 * entity cache.
 */
package com.taltevo.android.rest.contact;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.enterprise.LeaveEnterpriseCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

public class LeaveEnterpriseRequest extends RestRequestBase {

    public LeaveEnterpriseRequest(Context context, LeaveEnterpriseCommand command) {
        super(context, command);
        // No reply class is set, since the result handling below reads only the command.
        setApi("/contact/leave");
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The id comes from the command, so the cache entry is deleted without looking at the
        // reply body.
        EntityCache.delete(getContext(), UserCurrentEntityType.ENTERPRISE.getCode(), ((LeaveEnterpriseCommand)getCommand()).getEnterpriseId());
    }
}

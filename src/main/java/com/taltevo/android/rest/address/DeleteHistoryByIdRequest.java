/*
 * Sends a DeleteHistoryByIdCommand to /address/deleteHistoryById, expects only the base response,
 * and removes the matching entry from EntityCache in its result hook.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.DeleteHistoryByIdCommand;
import com.taltevo.rest.user.UserCurrentEntityType;

public class DeleteHistoryByIdRequest extends RestRequestBase {

    public DeleteHistoryByIdRequest(Context context, DeleteHistoryByIdCommand cmd) {
        super(context, cmd);
        setApi("/address/deleteHistoryById");
        setResponseClazz(RestResponseBase.class);
    }

    /**
     * The base handling runs first. getCommand() is then cast back to DeleteHistoryByIdCommand,
     * which holds because the constructor accepts only that type.
     */
    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // A history record is cached as a family entity under its own id.
        EntityCache.delete(getContext(), UserCurrentEntityType.FAMILY.getCode(), ((DeleteHistoryByIdCommand) getCommand()).getHistoryId());
    }
}

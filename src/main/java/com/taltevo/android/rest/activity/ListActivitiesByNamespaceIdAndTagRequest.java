/*
 * Sends a ListActivitiesByNamespaceIdAndTagCommand to /activity/listActivitiesByNamespaceIdAndTag,
 * with setup done in the constructor.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivitiesByNamespaceIdAndTagCommand;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;

public class ListActivitiesByNamespaceIdAndTagRequest extends RestRequestBase {

    public ListActivitiesByNamespaceIdAndTagRequest(Context context, ListActivitiesByNamespaceIdAndTagCommand cmd) {
        super(context, cmd);
        setApi("/activity/listActivitiesByNamespaceIdAndTag");
        // Uses the same response class as ListActivitiesByTagRequest, so both replies can be read
        // by the same code.
        setResponseClazz(ListActivitiesByTagRestResponse.class);
    }
}

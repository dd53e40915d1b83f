/*
 * Sends a ListNearbyActivitiesBySceneCommand, not a command named after this api, to
 * /activity/listActivitiesByTag. The reply is parsed as a ListActivitiesByTagRestResponse.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.activity.ListActivitiesByTagRestResponse;
import com.taltevo.rest.ui.user.ListNearbyActivitiesBySceneCommand;

public class ListActivitiesByTagRequest extends RestRequestBase {

    public ListActivitiesByTagRequest(Context context, ListNearbyActivitiesBySceneCommand cmd) {
        super(context, cmd);
        setApi("/activity/listActivitiesByTag");
        setResponseClazz(ListActivitiesByTagRestResponse.class);
    }
}

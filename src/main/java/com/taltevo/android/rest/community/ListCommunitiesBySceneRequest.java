/*
 * Sends a ListCommunitiesBySceneCommand from the organization package to
 * /ui/community/listCommunitiesByScene, and parses the reply as a
 * CommunityListCommunitiesBySceneRestResponse.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.ui.community.CommunityListCommunitiesBySceneRestResponse;
import com.taltevo.rest.ui.organization.ListCommunitiesBySceneCommand;

public class ListCommunitiesBySceneRequest extends RestRequestBase {

    public ListCommunitiesBySceneRequest(Context context, ListCommunitiesBySceneCommand cmd) {
        super(context, cmd);
        setApi("/ui/community/listCommunitiesByScene");
        setResponseClazz(CommunityListCommunitiesBySceneRestResponse.class);
    }
}

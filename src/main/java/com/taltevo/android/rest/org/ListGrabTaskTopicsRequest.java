package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.rest.ui.organization.ListTaskPostsCommand;

/**
 * Pages through the task topics open for grabbing by anchor, cached as the organization topics are.
 */
public class ListGrabTaskTopicsRequest extends QueryOrgTopicByCategoryRequest {

    public ListGrabTaskTopicsRequest(Context context, ListTaskPostsCommand cmd) {
        super(context, cmd, cmd.getPageAnchor(), "/org/listGrabTaskTopics");
    }

    public Long getNextPageAnchor() {
        return getNextAnchor();
    }
}

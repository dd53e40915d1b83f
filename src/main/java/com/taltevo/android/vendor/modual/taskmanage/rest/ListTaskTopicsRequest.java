package com.taltevo.android.vendor.modual.taskmanage.rest;

import android.content.Context;

import com.taltevo.android.rest.org.ListGrabTaskTopicsRequest;
import com.taltevo.rest.ui.organization.ListTaskPostsCommand;

/** Task topics of one status; pages and caches like the grab list. */
public class ListTaskTopicsRequest extends ListGrabTaskTopicsRequest {
    public ListTaskTopicsRequest(Context context, ListTaskPostsCommand cmd) {
        super(context, cmd);
        setApi("/org/listTaskTopics");
    }
}

/*
 * Creates a group through /group/create. Once a reply is parsed, it writes the returned GroupDTO
 * into the group cache through GroupCacheSupport, after the base result handling.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;

public class CreateRequest extends RestRequestBase {

    public CreateRequest(Context context, CreateGroupCommand cmd) {
        super(context, cmd);
        setApi("/group/create");
        setResponseClazz(CreateRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The cast matches the response class set in the constructor.
        GroupDTO group = ((CreateRestResponse) getRestResponse()).getResponse();
        // A reply without a group leaves the cache untouched.
        if (group != null) {
            GroupCacheSupport.update(getContext(), group);
        }
    }
}

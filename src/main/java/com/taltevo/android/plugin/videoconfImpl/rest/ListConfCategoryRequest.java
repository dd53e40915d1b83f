/*
 * Binds a ListConfCategoryCommand to the /videoConf/listConfCategory api, with the reply parsed
 * into a ListConfCategoryRestResponse. All setup happens in the constructor, so nothing else is
 * needed before sending.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.ListConfCategoryRestResponse;
import com.taltevo.rest.videoconf.ListConfCategoryCommand;

public class ListConfCategoryRequest extends RestRequestBase {
    public ListConfCategoryRequest(Context context, ListConfCategoryCommand cmd) {
        super(context, cmd);
        setApi("/videoConf/listConfCategory");
        setResponseClazz(ListConfCategoryRestResponse.class);
    }
}

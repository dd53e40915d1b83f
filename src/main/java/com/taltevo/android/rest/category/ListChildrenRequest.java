/*
 * Requests the child categories described by a ListCategoryCommand and expects a
 * ListChildrenRestResponse, with no result handling beyond the base class.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryCommand;
import com.taltevo.rest.category.ListChildrenRestResponse;

/**
 * <ul>
 * <li>list children categories</li>
 * </ul>
 */

public class ListChildrenRequest extends RestRequestBase {

    public ListChildrenRequest(Context context, ListCategoryCommand command) {
        super(context, command);
        setApi("/category/listChildren");
        setResponseClazz(ListChildrenRestResponse.class);
    }
}

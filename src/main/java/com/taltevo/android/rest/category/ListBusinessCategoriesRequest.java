/*
 * Asks the category endpoint for the full list of business categories and expects a
 * ListBusinessCategoriesRestResponse.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListBusinessCategoriesRestResponse;

/**
 * <ul>
 * <li>list all business categories</li>
 * </ul>
 */
public class ListBusinessCategoriesRequest extends RestRequestBase {

    public ListBusinessCategoriesRequest(Context context) {
        // Built without a command, so the request carries no parameters of its own.
        super(context);
        setApi("/category/listBusinessCategories");
        setResponseClazz(ListBusinessCategoriesRestResponse.class);
    }
}

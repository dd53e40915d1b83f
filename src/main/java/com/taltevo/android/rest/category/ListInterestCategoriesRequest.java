/*
 * Requests interest categories using the V2 category command and expects a
 * ListInterestCategoriesRestResponse; only the endpoint and reply type are set here, and the base
 * class does the rest.
 */
package com.taltevo.android.rest.category;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.category.ListCategoryV2Command;
import com.taltevo.rest.category.ListInterestCategoriesRestResponse;

/**
 * <ul>
 * <li>list interest categories</li>
 * </ul>
 */
public class ListInterestCategoriesRequest extends RestRequestBase {

    public ListInterestCategoriesRequest(Context context, ListCategoryV2Command command) {
        super(context, command);
        setApi("/category/listInterestCategories");
        setResponseClazz(ListInterestCategoriesRestResponse.class);
    }
}

/*
 * Requests one page of businesses in a category and keeps the command's page offset on the
 * request, readable through getPageOffset once the reply arrives.
 */
package com.taltevo.android.rest.business;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.business.GetBusinessesByCategoryCommand;
import com.taltevo.rest.business.GetBusinessesByCategoryRestResponse;

public class GetBusinessesByCategoryRequest extends RestRequestBase {

	public GetBusinessesByCategoryRequest(Context context, GetBusinessesByCategoryCommand command) {
		super(context, command);
		setApi("/business/getBusinessesByCategory");
		setResponseClazz(GetBusinessesByCategoryRestResponse.class);

        // With a null command, pageOffset stays null, so getPageOffset can return null.
        if(command != null) {
            this.pageOffset = command.getPageOffset();
        }
	}

    public Integer getPageOffset() {
        return pageOffset;
    }

    private Integer pageOffset;
}

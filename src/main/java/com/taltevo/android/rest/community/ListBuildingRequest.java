/*
 * Lists the buildings of a community by posting the ListBuildingCommand and parsing the reply as
 * ListBuildingsRestResponse; nothing is cached.
 */
package com.taltevo.android.rest.community;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingCommand;
import com.taltevo.rest.community.ListBuildingsRestResponse;

public class ListBuildingRequest extends RestRequestBase {
	
	public ListBuildingRequest(Context context, ListBuildingCommand command) {
		super(context, command);
		
		setApi("/community/listBuildings");
		
		setResponseClazz(ListBuildingsRestResponse.class);
	}
	
}

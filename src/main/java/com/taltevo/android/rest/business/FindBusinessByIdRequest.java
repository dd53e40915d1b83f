/*
 * Looks up one business by id, posting the command to the business endpoint and expecting a
 * FindBusinessByIdRestResponse.
 */
package com.taltevo.android.rest.business;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.business.BusinessDTO;
import com.taltevo.rest.business.FindBusinessByIdCommand;
import com.taltevo.rest.business.FindBusinessByIdRestResponse;

public class FindBusinessByIdRequest extends RestRequestBase {
	/**
	 * Held only through its getter and setter; nothing in this class copies the reply into it, so
	 * it stays null until a caller sets it.
	 */
	private BusinessDTO businessDTO;

	public FindBusinessByIdRequest(Context context, FindBusinessByIdCommand cmd) {
		super(context, cmd);
		setApi("/business/findBusinessById");
		setResponseClazz(FindBusinessByIdRestResponse.class);
	}

	public BusinessDTO getBusinessDTO() {
		return businessDTO;
	}

	public void setBusinessDTO(BusinessDTO businessDTO) {
		this.businessDTO = businessDTO;
	}
}

/*
 * Builds the REST request that sends a CreatePmBillOrderCommand to the "/pm/createPmBillOrder"
 * path. The constructor hands the command to the base class and names the class the reply is
 * parsed into.
 */
package com.taltevo.android.rest.pm;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.pm.CreatePmBillOrderCommand;
import com.taltevo.rest.organization.pm.CreatePmBillOrderRestResponse;

public class CreatePmBillOrderRequest  extends RestRequestBase {
    public CreatePmBillOrderRequest(Context context, CreatePmBillOrderCommand command) {
        super(context, command);

        setApi("/pm/createPmBillOrder");
        setResponseClazz(CreatePmBillOrderRestResponse.class);
    }

}

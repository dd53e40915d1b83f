/*
 * Sends a ListApartmentByBuildingNameCommand, singular in its name, to
 * /address/listApartmentsByBuildingName and parses the reply as a
 * ListApartmentsByBuildingNameRestResponse.
 */
package com.taltevo.android.rest.address;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.address.ListApartmentByBuildingNameCommand;
import com.taltevo.rest.address.ListApartmentsByBuildingNameRestResponse;

public class ListApartmentsByBuildingNameRequest extends RestRequestBase {

    public ListApartmentsByBuildingNameRequest(Context context, ListApartmentByBuildingNameCommand cmd) {
        super(context, cmd);
        setApi("/address/listApartmentsByBuildingName");
        setResponseClazz(ListApartmentsByBuildingNameRestResponse.class);
    }
}

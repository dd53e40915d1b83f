/*
 * Asks /videoConf/listReservationConf for reservations and parses the reply as a
 * ListReservationConfRestResponse.
 */
package com.taltevo.android.plugin.videoconfImpl.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.videoconf.ListReservationConfRestResponse;

/** The current user's booked meetings. */
public class ListReservationConfRequest extends RestRequestBase {

    /**
     * Takes no command, so only the context reaches the base constructor.
     */
    public ListReservationConfRequest(Context context) {
        super(context);
        setApi("/videoConf/listReservationConf");
        setResponseClazz(ListReservationConfRestResponse.class);
    }
}

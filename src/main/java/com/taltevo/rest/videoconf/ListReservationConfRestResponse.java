/*
 * Carries a bare list of reservations as the response, with no inner response object.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListReservationConfRestResponse extends RestResponseBase {

    private List<ConfReservationsDTO> response;

    public List<ConfReservationsDTO> getResponse() {
        return response;
    }
}

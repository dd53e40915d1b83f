/*
 * A reply envelope whose payload is a ListActivitiesReponse holding one page of activities.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class ListActivitiesByTagRestResponse extends RestResponseBase {

    private ListActivitiesReponse response;

    public ListActivitiesReponse getResponse() {
        return response;
    }
}

/*
 * A reply envelope whose payload is a plain string held in response.
 */
package com.taltevo.rest;

import com.taltevo.rest.RestResponseBase;

public class StringRestResponse extends RestResponseBase {

    private String response;

    public String getResponse() {
        return response;
    }
}

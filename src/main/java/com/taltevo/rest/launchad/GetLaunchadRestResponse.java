/*
 * Response wrapper whose payload is one LaunchAdDTO, read through getResponse.
 */
package com.taltevo.rest.launchad;

import com.taltevo.rest.RestResponseBase;

public class GetLaunchadRestResponse extends RestResponseBase {

    private LaunchAdDTO response;

    public LaunchAdDTO getResponse() {
        return response;
    }
}

/*
 * Carries a bare list of YellowPageDTO entries as the response, with no inner object.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class GetYellowPageListRestResponse extends RestResponseBase {

    private List<YellowPageDTO> response;

    public List<YellowPageDTO> getResponse() {
        return response;
    }
}

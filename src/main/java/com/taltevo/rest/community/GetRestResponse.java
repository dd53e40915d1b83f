/*
 * A reply envelope whose payload is one CommunityDTO from the address package.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.CommunityDTO;

public class GetRestResponse extends RestResponseBase {

    private CommunityDTO response;

    public CommunityDTO getResponse() {
        return response;
    }
}

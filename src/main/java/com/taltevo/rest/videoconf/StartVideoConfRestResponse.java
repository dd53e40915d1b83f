/*
 * Wraps a StartVideoConfResponse with meeting number, host id and token in the response base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class StartVideoConfRestResponse extends RestResponseBase {

    private StartVideoConfResponse response;

    public StartVideoConfResponse getResponse() {
        return response;
    }
}

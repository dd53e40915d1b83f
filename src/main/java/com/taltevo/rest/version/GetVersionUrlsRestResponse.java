/*
 * Wraps a VersionUrlResponse in the shared response base, read through getResponse.
 */
package com.taltevo.rest.version;

import com.taltevo.rest.RestResponseBase;

public class GetVersionUrlsRestResponse extends RestResponseBase {

    private VersionUrlResponse response;

    public VersionUrlResponse getResponse() {
        return response;
    }
}

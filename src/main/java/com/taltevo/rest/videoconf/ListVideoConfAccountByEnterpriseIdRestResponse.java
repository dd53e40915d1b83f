/*
 * Wraps a ListEnterpriseVideoConfAccountResponse, whose list holds the enterprise's accounts, in
 * the shared response base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class ListVideoConfAccountByEnterpriseIdRestResponse extends RestResponseBase {

    private ListEnterpriseVideoConfAccountResponse response;

    public ListEnterpriseVideoConfAccountResponse getResponse() {
        return response;
    }
}

/*
 * A reply envelope whose payload wraps the EnterpriseContactDTO list inside
 * ListEnterpriseContactResponse.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

public class ListContactsByEnterpriseIdRestResponse extends RestResponseBase {

    private ListEnterpriseContactResponse response;

    public ListEnterpriseContactResponse getResponse() {
        return response;
    }
}

/*
 * Response wrapper that extends RestResponseBase with a list of EnterpriseDTO results, read
 * through getResponse.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class SearchEnterpriseRestResponse extends RestResponseBase {

    private List<EnterpriseDTO> response;

    public List<EnterpriseDTO> getResponse() {
        return response;
    }
}

/*
 * Response wrapper returning one GroupDTO through getResponse.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetRestResponse extends RestResponseBase {

    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }
}

/*
 * Response wrapper returning a group as a GroupDTO through getResponse.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class CreateRestResponse extends RestResponseBase {

    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }
}

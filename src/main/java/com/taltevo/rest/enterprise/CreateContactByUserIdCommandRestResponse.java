/*
 * A reply envelope whose payload is a single EnterpriseContactDTO record.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.rest.RestResponseBase;

public class CreateContactByUserIdCommandRestResponse extends RestResponseBase {

    private EnterpriseContactDTO response;

    public EnterpriseContactDTO getResponse() {
        return response;
    }
}

/*
 * Wraps the UserAccountDTO for a verified user in the response base.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class VerifyVideoConfAccountRestResponse extends RestResponseBase {

    private UserAccountDTO response;

    public UserAccountDTO getResponse() {
        return response;
    }
}

/*
 * Reply carrying a UserInfo as its payload on top of RestResponseBase.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class GetUserSnapshotInfoRestResponse extends RestResponseBase {

    private UserInfo response;

    public UserInfo getResponse() {
        return response;
    }
}

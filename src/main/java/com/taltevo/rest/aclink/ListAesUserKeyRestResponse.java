/*
 * A reply envelope whose payload wraps a list of AesUserKeyDTO records inside
 * ListAesUserKeyByUserResponse.
 */
package com.taltevo.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListAesUserKeyRestResponse extends RestResponseBase {

    private ListAesUserKeyByUserResponse response;

    public ListAesUserKeyByUserResponse getResponse() {
        return response;
    }
}

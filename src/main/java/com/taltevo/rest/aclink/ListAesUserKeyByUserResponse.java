/*
 * Wraps the list of AesUserKeyDTO entries; it is null when none was set.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListAesUserKeyByUserResponse {

    private List<AesUserKeyDTO> aesUserKeys;

    public List<AesUserKeyDTO> getAesUserKeys() {
        return aesUserKeys;
    }
}

/*
 * Reply whose payload is a bare list of SceneContactDTO, without a wrapping response object.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class UserListContactsBySceneRestResponse extends RestResponseBase {

    private List<SceneContactDTO> response;

    public List<SceneContactDTO> getResponse() {
        return response;
    }
}

/*
 * A reply envelope whose payload is a bare list of CategoryDTO records.
 */
package com.taltevo.rest.category;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListChildrenRestResponse extends RestResponseBase {

    private List<CategoryDTO> response;

    public List<CategoryDTO> getResponse() {
        return response;
    }
}

/*
 * Child region reply that stores a plain RegionDTO list directly in its response field.
 */
package com.taltevo.rest.region;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListChildrenRestResponse extends RestResponseBase {

    private List<RegionDTO> response;

    public List<RegionDTO> getResponse() {
        return response;
    }
}

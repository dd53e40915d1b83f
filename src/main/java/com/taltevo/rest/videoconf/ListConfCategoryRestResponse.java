/*
 * Wraps a ListConfCategoryResponse in the shared response base, read through getResponse.
 */
package com.taltevo.rest.videoconf;

import com.taltevo.rest.RestResponseBase;

public class ListConfCategoryRestResponse extends RestResponseBase {

    private ListConfCategoryResponse response;

    public ListConfCategoryResponse getResponse() {
        return response;
    }
}

/*
 * A reply envelope whose payload is a bare list of BannerDTO records.
 */
package com.taltevo.rest.banner;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class GetBannersRestResponse extends RestResponseBase {

    private List<BannerDTO> response;

    public List<BannerDTO> getResponse() {
        return response;
    }
}

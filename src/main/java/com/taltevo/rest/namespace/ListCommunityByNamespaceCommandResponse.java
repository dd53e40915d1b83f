/*
 * One page of CommunityDTO results plus a next page anchor for asking for the page after it.
 */
package com.taltevo.rest.namespace;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

public class ListCommunityByNamespaceCommandResponse {

    private Long nextPageAnchor;
    private List<CommunityDTO> communities;

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<CommunityDTO> getCommunities() {
        return communities;
    }
}

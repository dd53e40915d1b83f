/*
 * Holds the listed communities as CommunityDTO objects in the dtos field.
 */
package com.taltevo.rest.ui.organization;

import com.taltevo.rest.address.CommunityDTO;

import java.util.List;

public class ListCommunitiesBySceneResponse {

    private List<CommunityDTO> dtos;

    public List<CommunityDTO> getDtos() {
        return dtos;
    }
}

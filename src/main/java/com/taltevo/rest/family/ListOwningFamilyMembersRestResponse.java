/*
 * Response wrapper extending RestResponseBase with a list of FamilyMemberDTO entries, which
 * getResponse returns as is.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;

import java.util.List;

public class ListOwningFamilyMembersRestResponse extends RestResponseBase {

    private List<FamilyMemberDTO> response;

    public List<FamilyMemberDTO> getResponse() {
        return response;
    }
}

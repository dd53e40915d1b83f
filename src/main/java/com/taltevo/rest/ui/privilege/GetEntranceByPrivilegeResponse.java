/*
 * Returns the entrance privilege as a plain string code.
 */
package com.taltevo.rest.ui.privilege;

public class GetEntranceByPrivilegeResponse {

    private String entrancePrivilege;

    public String getEntrancePrivilege() {
        return entrancePrivilege;
    }
}

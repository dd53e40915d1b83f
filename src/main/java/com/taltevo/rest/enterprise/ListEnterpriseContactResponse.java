/*
 * Holds the contacts list of EnterpriseContactDTO records and returns it by reference.
 */
package com.taltevo.rest.enterprise;

import java.util.List;

public class ListEnterpriseContactResponse {

    private List<EnterpriseContactDTO> contacts;

    public List<EnterpriseContactDTO> getContacts() {
        return contacts;
    }
}

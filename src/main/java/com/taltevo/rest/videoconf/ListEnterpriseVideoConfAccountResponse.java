/*
 * Read-only list of an enterprise's conference accounts, returned as stored, not copied.
 */
package com.taltevo.rest.videoconf;

import java.util.List;

public class ListEnterpriseVideoConfAccountResponse {

    private List<ConfAccountDTO> confAccounts;

    public List<ConfAccountDTO> getConfAccounts() {
        return confAccounts;
    }
}

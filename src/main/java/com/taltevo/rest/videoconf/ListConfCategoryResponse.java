/*
 * An enterprise's conference categories with a count of its valid accounts; the list is returned
 * as stored, not copied.
 */
package com.taltevo.rest.videoconf;

import java.util.List;

public class ListConfCategoryResponse {

    private Integer enterpriseVaildAccounts;
    private List<ConfCategoryDTO> categories;

    public Integer getEnterpriseVaildAccounts() {
        return enterpriseVaildAccounts;
    }

    public List<ConfCategoryDTO> getCategories() {
        return categories;
    }
}

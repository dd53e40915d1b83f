/*
 * A write-only request carrying one parentId, which stays null if unset.
 */
package com.taltevo.rest.category;

public class ListCategoryCommand {

    private Long parentId;

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}

/*
 * Request for listing owning-family members, carrying one id set through its only method.
 */
package com.taltevo.rest.family;

public class ListOwningFamilyMembersCommand {

    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}

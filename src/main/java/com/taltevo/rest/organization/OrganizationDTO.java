/*
 * Read-only organization record of id, name, address and a member status kept as a raw byte.
 */
package com.taltevo.rest.organization;

public class OrganizationDTO {

    private Long id;
    private String name;
    private String address;
    private Byte memberStatus;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Byte getMemberStatus() {
        return memberStatus;
    }
}

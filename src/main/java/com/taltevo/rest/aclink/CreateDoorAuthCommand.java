/*
 * A request payload built field by field through setters; the class has no getters. It names a
 * door and a phone, an authType byte, a namespace, an organization and a description, plus a
 * validity window in milliseconds.
 */
package com.taltevo.rest.aclink;

public class CreateDoorAuthCommand {

    private String phone;
    private Long doorId;
    private Byte authType;
    private Long namespaceId;
    /**
     * The class stores both bounds as given, with no ordering check, and either may be left null.
     */
    private Long validFromMs;
    private Long validEndMs;
    private String organization;
    private String description;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setAuthType(Byte authType) {
        this.authType = authType;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setValidFromMs(Long validFromMs) {
        this.validFromMs = validFromMs;
    }

    public void setValidEndMs(Long validEndMs) {
        this.validEndMs = validEndMs;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

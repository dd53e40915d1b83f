/*
 * A write-only request describing a device: hardwareId, firwareVer, rsaAclinkPub, an owner given
 * as ownerType plus ownerId, and name, description and address text. Each setter stores its
 * argument as given.
 */
package com.taltevo.rest.aclink;

public class DoorAccessActivingCommand {

    private String hardwareId;
    private String firwareVer;
    private String rsaAclinkPub;
    /**
     * The class does not tie ownerType to ownerId; each is stored on its own.
     */
    private Byte ownerType;
    private Long ownerId;
    private String name;
    private String description;
    private String address;

    public void setHardwareId(String hardwareId) {
        this.hardwareId = hardwareId;
    }

    public void setFirwareVer(String firwareVer) {
        this.firwareVer = firwareVer;
    }

    public void setRsaAclinkPub(String rsaAclinkPub) {
        this.rsaAclinkPub = rsaAclinkPub;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

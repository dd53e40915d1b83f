/*
 * A read-only record of one door: its id, hardwareId and version, plus linkStatus and role as Byte
 * codes that may be null.
 */
package com.taltevo.rest.aclink;

public class DoorAccessDTO {

    private String hardwareId;
    private Byte linkStatus;
    private Long id;
    private Byte role;
    private String version;

    public String getHardwareId() {
        return hardwareId;
    }

    public Byte getLinkStatus() {
        return linkStatus;
    }

    public Long getId() {
        return id;
    }

    public Byte getRole() {
        return role;
    }

    public String getVersion() {
        return version;
    }
}

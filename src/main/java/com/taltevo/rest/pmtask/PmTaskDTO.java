/*
 * Read-only task record: an id, plus an owner id and a byte owner type.
 */
package com.taltevo.rest.pmtask;

public class PmTaskDTO {

    private Long id;
    private Long ownerId;
    private Byte ownerType;

    public Long getId() {
        return id;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Byte getOwnerType() {
        return ownerType;
    }
}

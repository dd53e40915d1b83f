/*
 * Yellow page list request by owner id, owner type and Byte type; only the type has a getter, and
 * YellowPageType.getCode autoboxes into it.
 */
package com.taltevo.rest.yellowPage;

public class GetYellowPageListCommand {

    private Long ownerId;
    private Byte type;
    private String ownerType;

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }
}

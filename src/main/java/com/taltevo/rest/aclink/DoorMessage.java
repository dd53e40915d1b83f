/*
 * Pairs an AclinkMessage body with the doorId it belongs to.
 */
package com.taltevo.rest.aclink;

public class DoorMessage {

    private AclinkMessage body;
    private Long doorId;

    public AclinkMessage getBody() {
        return body;
    }

    public Long getDoorId() {
        return doorId;
    }
}

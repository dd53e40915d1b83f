/*
 * A write-only request pairing an id with a message string.
 */
package com.taltevo.rest.aclink;

public class AclinkUpgradeCommand {

    private Long id;
    private String message;

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * A request holding a single id, with a setter but no getter.
 */
package com.taltevo.rest.aclink;

public class AclinkDeleteByIdCommand {

    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}

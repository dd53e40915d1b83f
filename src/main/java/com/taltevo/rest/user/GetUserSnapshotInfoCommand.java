/*
 * Names the user whose snapshot info is wanted, by Long uid.
 */
package com.taltevo.rest.user;

public class GetUserSnapshotInfoCommand {

    private Long uid;

    public void setUid(Long uid) {
        this.uid = uid;
    }
}

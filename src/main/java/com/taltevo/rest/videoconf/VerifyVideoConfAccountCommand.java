/*
 * Asks for the conference account of one user, given by id.
 */
package com.taltevo.rest.videoconf;

public class VerifyVideoConfAccountCommand {

    private Long userId;

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}

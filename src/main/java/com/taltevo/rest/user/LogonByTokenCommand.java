/*
 * Carries the namespace id and login token for a token logon, settable only.
 */
package com.taltevo.rest.user;

public class LogonByTokenCommand {

    private Integer namespaceId;
    private String loginToken;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}

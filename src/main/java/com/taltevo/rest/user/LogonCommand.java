/*
 * Holds the namespace id, account and password for a logon; all three have setters, but only the
 * account can be read back.
 */
package com.taltevo.rest.user;

public class LogonCommand {

    private Integer namespaceId;
    private String account;
    private String password;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Holds encrypted text plus cmd and secretVersion bytes. Only encrypted can be set, so the other
 * two stay null unless filled from outside the class.
 */
package com.taltevo.rest.aclink;

public class AclinkMessage {

    private String encrypted;
    private Byte cmd;
    private Byte secretVersion;

    public String getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }

    public Byte getCmd() {
        return cmd;
    }

    public Byte getSecretVersion() {
        return secretVersion;
    }
}

/*
 * Public or private flag as a byte: PUBLIC is 0 and PRIVATE is 1.
 */
package com.taltevo.rest.organization;

public enum PrivateFlag {
    PUBLIC((byte) 0), PRIVATE((byte) 1);

    private byte code;

    private PrivateFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

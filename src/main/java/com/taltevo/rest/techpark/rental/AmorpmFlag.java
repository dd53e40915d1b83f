/*
 * Defines a single constant, AM, with byte code 0.
 */
package com.taltevo.rest.techpark.rental;

public enum AmorpmFlag {
    AM((byte) 0);

    private byte code;

    private AmorpmFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Single-constant enum mapping FAMILY to byte code 1 through getCode.
 */
package com.taltevo.rest.family;

public enum ParamType {
    FAMILY((byte) 1);

    private byte code;

    private ParamType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

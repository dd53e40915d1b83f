/*
 * Maps FALSE to byte 0 and TRUE to byte 1, with each code read through getCode.
 */
package com.taltevo.rest.approval;

public enum TrueOrFalseFlag {
    FALSE((byte) 0), TRUE((byte) 1);

    private byte code;

    private TrueOrFalseFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

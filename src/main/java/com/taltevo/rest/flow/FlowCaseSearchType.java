/*
 * Search type enum with one constant, APPLIER, whose byte code is 0.
 */
package com.taltevo.rest.flow;

public enum FlowCaseSearchType {
    APPLIER((byte) 0);

    private byte code;

    private FlowCaseSearchType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Two-state byte flag: NONEED is 0 and NEED is 1.
 */
package com.taltevo.rest.techpark.rental;

public enum InvoiceFlag {
    NONEED((byte) 0), NEED((byte) 1);

    private byte code;

    private InvoiceFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

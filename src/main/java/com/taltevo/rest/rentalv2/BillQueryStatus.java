/*
 * Bill filter states with byte codes 0 to 3, so getCode on CANCELED gives 3.
 */
package com.taltevo.rest.rentalv2;

public enum BillQueryStatus {
    VALID((byte) 0), UNPAY((byte) 1), FINISHED((byte) 2), CANCELED((byte) 3);

    private byte code;

    private BillQueryStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Gives each rental period kind a fixed byte code from 0 to 5.
 */
package com.taltevo.rest.rentalv2;

public enum RentalType {
    /**
     * The codes follow declaration order.
     */
    HOUR((byte) 0), HALFDAY((byte) 1), THREETIMEADAY((byte) 2), DAY((byte) 3), MONTH((byte) 4), WEEK((byte) 5);

    private byte code;

    private RentalType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Encodes payment modes as bytes 0 to 2 and looks a code back up.
 */
package com.taltevo.rest.rentalv2.admin;

public enum PayMode {
    ONLINE_PAY((byte) 0), OFFLINE_PAY((byte) 1), APPROVE_ONLINE_PAY((byte) 2);

    private byte code;

    private PayMode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Returns null for a null code or any byte outside 0 to 2.
     */
    public static PayMode fromCode(Byte code) {
        if (code != null) {
            for (PayMode t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

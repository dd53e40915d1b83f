/*
 * Names bill states by byte codes 1 to 6 and maps a code back to its constant.
 */
package com.taltevo.rest.rentalv2;

public enum SiteBillStatus {
    PAYINGFINAL((byte) 1), COMPLETE((byte) 2), FAIL((byte) 3), OVERTIME((byte) 4), REFUNDING((byte) 5), REFUNDED((byte) 6);

    private byte code;

    private SiteBillStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Scans every constant in turn; a null code, or one matching none such as 0, yields null.
     */
    public static SiteBillStatus fromCode(Byte code) {
        if (code != null) {
            for (SiteBillStatus t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

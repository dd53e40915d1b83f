/*
 * Launch ad media kinds, IMAGE 1 and VIDEO 2, resolved from a byte code; the enum offers no
 * getCode.
 */
package com.taltevo.rest.launchad;

public enum LaunchAdType {
    IMAGE((byte) 1), VIDEO((byte) 2);

    private byte code;

    private LaunchAdType(byte code) {
        this.code = code;
    }

    /**
     * Null or unmatched bytes yield null.
     */
    public static LaunchAdType fromCode(Byte code) {
        if (code != null) {
            for (LaunchAdType t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

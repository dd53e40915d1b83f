/*
 * Group visibility, PUBLIC 0 and PRIVATE 1, with a lookup from the byte code.
 */
package com.taltevo.rest.group;

public enum GroupPrivacy {
    PUBLIC((byte) 0), PRIVATE((byte) 1);

    private byte code;

    private GroupPrivacy(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * A null input skips the scan and returns null; any byte other than 0 or 1 also returns null.
     */
    public static GroupPrivacy fromCode(Byte code) {
        if (code != null) {
            for (GroupPrivacy t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

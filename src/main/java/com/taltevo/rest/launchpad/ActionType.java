/*
 * Launchpad action kinds, each tied to a byte code from 0 to 10, with a lookup from code to
 * constant.
 */
package com.taltevo.rest.launchpad;

public enum ActionType {
    NONE((byte) 0), POST_DETAIL((byte) 1), FAMILY_DETAILS((byte) 2), GROUP_DETAILS((byte) 3), PHONE_CALL((byte) 4), GROUPS((byte) 5), ACCESS_CONTROL((byte) 6), HOTLINE((byte) 7), TASK_MANAGE((byte) 8), BULLETIN_MANAGE((byte) 9), OFFLINE_WEBAPP((byte) 10);

    private byte code;

    private ActionType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Scans every constant for an equal code. Null input and bytes outside 0 to 10, such as 11,
     * return null, while 4 gives PHONE_CALL.
     */
    public static ActionType fromCode(Byte code) {
        if (code != null) {
            for (ActionType t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

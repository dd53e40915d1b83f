/*
 * Member phone visibility: PUBLIC as byte 0 and PRIVATE as byte 1.
 */
package com.taltevo.rest.group;

public enum GroupMemberPhonePrivacy {
    PUBLIC((byte) 0), PRIVATE((byte) 1);

    private byte code;

    private GroupMemberPhonePrivacy(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

/*
 * Mute setting for a group member: NONE is byte 0 and MUTE is byte 1.
 */
package com.taltevo.rest.group;

public enum GroupMemberMuteNotificationFlag {
    NONE((byte) 0), MUTE((byte) 1);

    private byte code;

    private GroupMemberMuteNotificationFlag(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

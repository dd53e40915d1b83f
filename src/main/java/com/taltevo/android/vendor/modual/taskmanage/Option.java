package com.taltevo.android.vendor.modual.taskmanage;

/** Which task list is asked for: all tasks of the community, the user's own, or those open to grab. */
public enum Option {
    ALL((byte) 1), MINE((byte) 2), GRAB((byte) 3);

    private final byte code;

    Option(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

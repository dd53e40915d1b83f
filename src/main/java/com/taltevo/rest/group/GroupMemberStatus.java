/*
 * Group membership states with byte codes 0 through 3, plus a reverse lookup.
 */
package com.taltevo.rest.group;

public enum GroupMemberStatus {
    INACTIVE((byte) 0), WAITING_FOR_APPROVAL((byte) 1), WAITING_FOR_ACCEPTANCE((byte) 2), ACTIVE((byte) 3);

    private byte code;

    private GroupMemberStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Matches on the code field, not the ordinal, so reordering the constants keeps the mapping. A
     * code of 3 returns ACTIVE, while null or an unmatched code such as 4 returns null.
     */
    public static GroupMemberStatus fromCode(Byte code) {
        if (code != null) {
            for (GroupMemberStatus t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

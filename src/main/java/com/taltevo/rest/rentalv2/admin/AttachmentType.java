/*
 * Labels attachment kinds with byte codes 0 to 3 and resolves a code back to its constant.
 */
package com.taltevo.rest.rentalv2.admin;

public enum AttachmentType {
    TEXT_REMARK((byte) 0), LICENSE_NUMBER((byte) 1), SHOW_CONTENT((byte) 2), ATTACHMENT((byte) 3);

    private byte code;

    private AttachmentType(byte code) {
        this.code = code;
    }

    /**
     * A null code, or any byte outside 0 to 3, returns null rather than throwing.
     */
    public static AttachmentType fromCode(Byte code) {
        if (code != null) {
            for (AttachmentType t : values()) {
                if (t.code == code.byteValue()) {
                    return t;
                }
            }
        }
        return null;
    }
}

/*
 * Task states mapped to byte codes 1 through 4 in declaration order; getCode returns the byte, so
 * PROCESSED gives 3.
 */
package com.taltevo.rest.organization;

public enum OrganizationTaskStatus {
    UNPROCESSED((byte) 1), PROCESSING((byte) 2), PROCESSED((byte) 3), OTHER((byte) 4);

    private byte code;

    private OrganizationTaskStatus(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

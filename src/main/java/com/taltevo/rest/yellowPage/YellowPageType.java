/*
 * Yellow page types with byte codes; the single constant PARKENTSERVICEHOTLINE has code 4.
 */
package com.taltevo.rest.yellowPage;

public enum YellowPageType {
    PARKENTSERVICEHOTLINE((byte) 4);

    private byte code;

    private YellowPageType(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

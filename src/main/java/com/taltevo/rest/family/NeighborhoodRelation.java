/*
 * Two neighbour relations, same floor and same building, tied to the byte codes 1 and 2.
 */
package com.taltevo.rest.family;

public enum NeighborhoodRelation {
    SAMEFLOOR((byte) 1), SAMEBUILDING((byte) 2);

    private byte code;

    private NeighborhoodRelation(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }
}

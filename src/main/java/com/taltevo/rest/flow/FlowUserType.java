/*
 * Flow user kinds keyed by string code; PROCESSOR is the only one defined.
 */
package com.taltevo.rest.flow;

public enum FlowUserType {
    PROCESSOR("processor");

    private String code;

    private FlowUserType(String code) {
        this.code = code;
    }

    /**
     * Exact, case-sensitive match; null or unknown codes return null.
     */
    public static FlowUserType fromCode(String code) {
        for (FlowUserType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}

/*
 * String-coded flow step kinds, with a reverse lookup from code to constant.
 */
package com.taltevo.rest.flow;

public enum FlowStepType {
    APPROVE_STEP("approve_step"), REMINDER_STEP("reminder_step"), SUPERVISE("supervise"), NO_STEP("no_step");

    private String code;

    private FlowStepType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Linear scan using String.equals, so matching is exact and case-sensitive, and null or
     * unknown codes return null. For example, "supervise" gives SUPERVISE, but "Supervise" gives
     * null.
     */
    public static FlowStepType fromCode(String code) {
        for (FlowStepType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}

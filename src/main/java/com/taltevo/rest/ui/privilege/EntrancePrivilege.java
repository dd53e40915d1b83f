/*
 * Maps entrance privileges to string codes and back.
 */
package com.taltevo.rest.ui.privilege;

public enum EntrancePrivilege {
    TASK_ALL_LIST("task_all_list"), TASK_GUARANTEE_LIST("task_guarantee_list");

    private String code;

    private EntrancePrivilege(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Compares with t.code.equals(code), so a null code matches nothing and returns null, as does
     * an unknown or differently cased string.
     */
    public static EntrancePrivilege fromCode(String code) {
        for (EntrancePrivilege t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}

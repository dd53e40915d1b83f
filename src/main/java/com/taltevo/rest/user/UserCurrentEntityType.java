/*
 * Maps each entity type to a lowercase code; fromCode scans the constants case-sensitively and
 * returns null for a null or unknown code, so "COMMUNITY" gives null.
 */
package com.taltevo.rest.user;

public enum UserCurrentEntityType {
    COMMUNITY("community"), COMMUNITY_RESIDENTIAL("community_residential"), COMMUNITY_COMMERCIAL("community_commercial"), ENTERPRISE("enterprise"), ORGANIZATION("organization"), FAMILY("family");

    private String code;

    private UserCurrentEntityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static UserCurrentEntityType fromCode(String code) {
        for (UserCurrentEntityType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}

/*
 * Task categories, each with the lowercase string that getCode returns, for example public_area.
 */
package com.taltevo.rest.organization;

public enum OrganizationTaskCategory {
    PUBLIC_AREA("public_area"), PRIVATE_OWNER("private_owner");

    private String code;

    private OrganizationTaskCategory(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

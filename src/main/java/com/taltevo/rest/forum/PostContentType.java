/*
 * Post content kinds keyed by string code; TEXT, coded "text", is the only one defined.
 */
package com.taltevo.rest.forum;

public enum PostContentType {
    TEXT("text");

    private String code;

    private PostContentType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

package com.taltevo.rest;

/**
 * The server's reply envelope: errorCode 200 means success; subclasses add the typed "response".
 */
public class RestResponseBase {
    private int errorCode;
    private String errorDescription;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}

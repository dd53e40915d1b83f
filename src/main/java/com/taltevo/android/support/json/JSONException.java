package com.taltevo.android.support.json;

/**
 * Unchecked counterpart of org.json.JSONException, thrown by {@link JSONObject}.
 */
public class JSONException extends RuntimeException {
    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}

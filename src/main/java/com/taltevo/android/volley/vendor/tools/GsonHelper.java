/*
 * newGson builds a fresh default Gson on each call; RestRequestBase uses it for parameters and
 * replies. toJson and fromJson share a single cached instance. fromJson turns a parse failure into
 * null instead of throwing.
 */
package com.taltevo.android.volley.vendor.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

public class GsonHelper {
    private static final Gson GSON = newGson();

    public static Gson newGson() {
        return new GsonBuilder().create();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for null or malformed input.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}

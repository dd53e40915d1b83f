/*
 * Turns any object into JSON with a fresh default Gson, which omits null fields, so a LogonCommand
 * with only account "a" gives {"account":"a"}.
 */
package com.taltevo.util;

import com.google.gson.Gson;

public class StringHelper {

    public static String toJsonString(Object obj) {
        return new Gson().toJson(obj);
    }
}

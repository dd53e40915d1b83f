/*
 * Wraps org.json.JSONObject so that parsing, put and the typed getters throw the unchecked
 * JSONException instead of the checked one. Each override calls the org.json method and rewraps
 * its exception with the same message and cause. Two added overloads return a default in place of
 * throwing.
 */
package com.taltevo.android.support.json;

/**
 * org.json.JSONObject whose accessors throw the unchecked {@link JSONException}.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
    }

    /**
     * The text is parsed by a plain org.json object, and its top-level entries are then copied
     * into this one. Nested objects and arrays therefore stay org.json types. Malformed text
     * throws the unchecked wrapper.
     */
    public JSONObject(String json) throws JSONException {
        try {
            org.json.JSONObject parsed = new org.json.JSONObject(json);
            for (java.util.Iterator<String> it = parsed.keys(); it.hasNext(); ) {
                String key = it.next();
                super.put(key, parsed.get(key));
            }
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, double value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, boolean value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public Object get(String name) throws JSONException {
        try {
            return super.get(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String getString(String name) throws JSONException {
        try {
            return super.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public int getInt(String name) throws JSONException {
        try {
            return super.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public long getLong(String name) throws JSONException {
        try {
            return super.getLong(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** getString with a default for a missing or null value. */
    public String getString(String name, String def) {
        // isNull is true for a missing key and for JSONObject.NULL, and either case gives def. Any
        // other value is turned into text, so 5 comes back as "5".
        return isNull(name) ? def : optString(name, def);
    }

    /** getInt with a default for a missing or non-numeric value. */
    public int getInt(String name, int def) {
        // optInt accepts numbers and numeric text, so "7" gives 7 while "x" gives def.
        return optInt(name, def);
    }
}

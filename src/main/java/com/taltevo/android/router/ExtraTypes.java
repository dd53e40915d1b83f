package com.taltevo.android.router;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;

/**
 * Which query parameters of a route become int, long, byte or boolean extras (the rest stay
 * strings), and an optional renaming of parameter names.
 */
public class ExtraTypes {
    private Map<String, String> transfer;
    private String[] intExtra = {};
    private String[] longExtra = {};
    private String[] byteExtra = {};
    private String[] booleanExtra = {};

    public void setTransfer(Map<String, String> transfer) {
        this.transfer = transfer;
    }

    public void setIntExtra(String[] intExtra) {
        this.intExtra = intExtra;
    }

    public void setLongExtra(String[] longExtra) {
        this.longExtra = longExtra;
    }

    public void setByteExtra(String[] byteExtra) {
        this.byteExtra = byteExtra;
    }

    public void setBooleanExtra(String[] booleanExtra) {
        this.booleanExtra = booleanExtra;
    }

    /** Puts one query parameter into the extras under its (transferred) name and declared type. */
    void put(Bundle extras, String name, String value) {
        if (transfer != null && transfer.containsKey(name)) {
            name = transfer.get(name);
        }
        try {
            if (Arrays.asList(intExtra).contains(name)) {
                extras.putInt(name, Integer.parseInt(value));
            } else if (Arrays.asList(longExtra).contains(name)) {
                extras.putLong(name, Long.parseLong(value));
            } else if (Arrays.asList(byteExtra).contains(name)) {
                extras.putByte(name, Byte.parseByte(value));
            } else if (Arrays.asList(booleanExtra).contains(name)) {
                extras.putBoolean(name, Boolean.parseBoolean(value));
            } else {
                extras.putString(name, value);
            }
        } catch (NumberFormatException e) {
            extras.putString(name, value);
        }
    }
}

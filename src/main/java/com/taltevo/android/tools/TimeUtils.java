/*
 * Formats epoch milliseconds as a date, or a date and time, in the device's default locale, and
 * reads the current calendar year; each call builds a new formatter or calendar.
 */
package com.taltevo.android.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** dateOnly: "yyyy-MM-dd"; else "yyyy-MM-dd HH:mm:ss". */
    public static String getDateFromMill(long millis, boolean dateOnly) {
        String pattern = dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}

/*
 * Formats a time of day as a 24-hour time, such as "09:05" or "09时05分". A new SimpleDateFormat is
 * created on each call.
 */
package com.taltevo.android.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String changeDate2StringHourMinutes(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    public static String changeDate2StringHourMinutesCN(Date date) {
        return new SimpleDateFormat("HH时mm分", Locale.getDefault()).format(date);
    }
}

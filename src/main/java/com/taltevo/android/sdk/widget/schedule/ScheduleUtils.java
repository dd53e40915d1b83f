package com.taltevo.android.sdk.widget.schedule;

public class ScheduleUtils {
    /** Key of the event in the given row and column. */
    public static String generateKey(int row, int column) {
        return row + "_" + column;
    }
}

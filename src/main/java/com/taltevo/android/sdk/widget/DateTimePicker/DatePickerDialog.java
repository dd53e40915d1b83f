/*
 * Wraps the platform date picker dialog in a support DialogFragment. Year, month and day come from
 * newInstance. onCreateDialog builds the platform dialog from them and applies an optional year
 * range. The platform callback is turned into a Calendar for the listener. The instance is
 * retained, so its fields survive configuration changes.
 */
package com.taltevo.android.sdk.widget.DateTimePicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/** Date picker shown as a dialog fragment; the platform picker does not vibrate or close on a tap. */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    private OnDateSetListener mListener;
    private int mYear, mMonth, mDay;
    /**
     * Zero means no range; the range is applied only when mMaxYear is positive.
     */
    private int mMinYear, mMaxYear;

    /**
     * The month is zero-based, as in Calendar, so 0 is January.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mListener = listener;
        dialog.mYear = year;
        dialog.mMonth = month;
        dialog.mDay = day;
        dialog.setRetainInstance(true);
        return dialog;
    }

    public void setVibrate(boolean vibrate) {
    }

    public void setCloseOnSingleTapDay(boolean close) {
    }

    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An attaching activity that implements the listener replaces the one given to
        // newInstance, which restores the callback after recreation.
        if (context instanceof OnDateSetListener) mListener = (OnDateSetListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        if (mMaxYear > 0) {
            Calendar c = Calendar.getInstance();
            // The lower bound is 1 January of mMinYear at 00:00:00 and the upper bound is 31
            // December of mMaxYear at 23:59:59; for example, a range of 2000 to 2030 spans the
            // start of 2000 to the end of 2030.
            c.set(mMinYear, Calendar.JANUARY, 1, 0, 0, 0);
            dialog.getDatePicker().setMinDate(c.getTimeInMillis());
            c.set(mMaxYear, Calendar.DECEMBER, 31, 23, 59, 59);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps a retained dialog from being dismissed when its view
        // is destroyed during rotation.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Keeps the chosen date, so a rebuilt dialog opens on it.
        mYear = year;
        mMonth = month;
        mDay = day;
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set; the time of day stays at the current time from
        // getInstance().
        calendar.set(year, month, day);
        if (mListener != null) mListener.onDateSet(this, calendar);
    }

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, Calendar calendar);
    }
}

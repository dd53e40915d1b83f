/*
 * Wraps the platform time picker dialog in a retained support DialogFragment. newInstance stores
 * the start time and the 24-hour flag, onCreateDialog builds the platform dialog from them, and
 * onTimeSet forwards the chosen time with an AM or PM label to the listener.
 */
package com.taltevo.android.sdk.widget.DateTimePicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

/** Time picker shown as a dialog fragment; the platform picker does not vibrate. */
public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    private OnTimeSetListener mListener;
    private int mHour, mMinute;
    private boolean mIs24Hour;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hour, int minute, boolean is24Hour, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mListener = listener;
        dialog.mIs24Hour = is24Hour;
        dialog.setStartTime(hour, minute);
        dialog.setRetainInstance(true);
        return dialog;
    }

    public void setStartTime(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
    }

    public void setVibrate(boolean vibrate) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An attaching activity that implements the listener replaces the one stored by
        // newInstance.
        if (context instanceof OnTimeSetListener) mListener = (OnTimeSetListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.TimePickerDialog(getActivity(), this, mHour, mMinute, mIs24Hour);
    }

    @Override
    public void onDestroyView() {
        // Clears the dismiss message so that the retained dialog stays up when its view is
        // rebuilt.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // The hour runs from 0 to 23, so 0 to 11 are labelled AM and 12 to 23 PM; for example, 12
        // gives PM and 0 gives AM. The hour itself is passed on unconverted.
        if (mListener != null) mListener.onTimeSet(this, hour, minute, hour < 12 ? "AM" : "PM");
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, String ampm);
    }
}

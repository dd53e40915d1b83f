/*
 * Builds an AlertDialog holding a date picker above a 24-hour time picker, both seeded from the
 * given Calendar. Confirm writes the picked values back into that same Calendar before telling the
 * listener; cancel only tells the listener.
 */
package com.taltevo.android.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/** Picks a date and a time in one dialog; getCalendar() holds the last confirmed choice. */
public class DateTimePickerDialog extends AlertDialog {

    private final Calendar mCalendar;

    public DateTimePickerDialog(Context ctx, final OnConfirmClickedListener listener, String title, Calendar calendar) {
        super(ctx);
        // Keeps the caller's Calendar itself, not a copy, so confirming changes the caller's
        // object too.
        mCalendar = calendar;
        setTitle(title);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(ctx);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(ctx);
        // Always 24-hour, so HOUR_OF_DAY maps straight to the picker's hour.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        setView(layout);
        // Button labels come from string resources looked up by name through Res.
        setButton(BUTTON_POSITIVE, ctx.getString(Res.string(ctx, "button_confirm")), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only year through minute are replaced; seconds and milliseconds stay as they
                // were in the Calendar.
                mCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                // The listener is optional; with null, confirm still updates the Calendar.
                if (listener != null) listener.onConfirmClicked();
            }
        });
        setButton(BUTTON_NEGATIVE, ctx.getString(Res.string(ctx, "button_cancel")), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onCancelClicked();
            }
        });
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public interface OnConfirmClickedListener {
        void onCancelClicked();

        void onConfirmClicked();
    }
}

/*
 * Runs a screen for booking a new video meeting or editing an existing one, then sends the result
 * to the server as a reservation request. A caller starts it with actionActivity, with or without
 * the meeting's current values as Intent extras. onCreate copies those extras into fields and then
 * writes them into the form. The date, start and end TextViews are the only place the chosen times
 * are kept: the picker callbacks rewrite them, and addMeeting parses them back into milliseconds.
 * A nonzero meetingId makes the request an update, and success broadcasts a refresh and closes the
 * screen.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconfImpl.rest.ReserveVideoConfRequest;
import com.taltevo.android.sdk.widget.DateTimePicker.DatePickerDialog;
import com.taltevo.android.sdk.widget.DateTimePicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.tools.TimeUtils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.videoconf.ReserveVideoConfCommand;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VmAddappointActivity extends BaseFragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = VmAddappointActivity.class.getName();

    /**
     * Intent extra keys shared by actionActivity and parseArguments; both sides must use the same
     * constant for a value to arrive.
     */
    public static final String MEETING_ID = "meeting_id";
    public static final String MEETING_THEME = "meeting_theme";
    public static final String MEETING_TIMEZONE = "meeting_timezone";
    public static final String MEETING_STARTTIME = "meeting_starttime";
    public static final String MEETING_DURATION = "meeting_duration";
    public static final String MEETING_PWD = "meeting_pwd";
    public static final String MEETING_DESCRIPTION = "meeting_description";

    /**
     * Zero means a new meeting: no id is put on the command, and the success toast differs from
     * the edit case.
     */
    private long meetingId;
    private String meetingTheme;
    private String meetingTimeZone;
    /**
     * Epoch milliseconds; zero selects the default next-hour slot in initView instead of a stored
     * start.
     */
    private long meetingStartTime;
    private int meetingDuration;
    private String meetingPwd;
    private String meetingDescription;

    private EditText inputTheme;
    private TextView showTimeZone;
    private TextView showDate;
    private TextView showStartTime;
    private TextView showEndTime;
    private EditText inputDescription;
    private EditText inputPwd;
    private LinearLayout timezoneLinear;
    private LinearLayout dateLinear;
    private LinearLayout starttimeLinear;
    private LinearLayout endtimeLinear;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * dateFormat reads the combined "date time" label text; timeFormat reads a single time label
     * so the picker can open on the shown hour and minute.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Opens the screen for an existing meeting; every value becomes an extra that parseArguments
     * reads back.
     */
    public static void actionActivity(Context context, long meetingId, String meetingTheme, String meetingTimeZone, long meetingStartTime, int meetingDuration, String meetingPwd, String meetingDescription) {
        Intent i = new Intent(context, VmAddappointActivity.class);
        i.putExtra(MEETING_ID, meetingId);
        i.putExtra(MEETING_THEME, meetingTheme);
        i.putExtra(MEETING_TIMEZONE, meetingTimeZone);
        i.putExtra(MEETING_STARTTIME, meetingStartTime);
        i.putExtra(MEETING_DURATION, meetingDuration);
        i.putExtra(MEETING_PWD, meetingPwd);
        i.putExtra(MEETING_DESCRIPTION, meetingDescription);
        context.startActivity(i);
    }

    /**
     * Opens an empty form; with no extras, meetingId and meetingStartTime fall back to 0.
     */
    public static void actionActivity(Context context) {
        Intent i = new Intent(context, VmAddappointActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_vm_addmeeting"));

        // parseArguments must run before initView, which reads the parsed fields to fill the form.
        parseArguments();
        initView();
    }

    private void initView() {
        inputTheme = (EditText) findViewById(Res.id(this, "inputTheme"));
        showTimeZone = (TextView) findViewById(Res.id(this, "showTimeZone"));
        showDate = (TextView) findViewById(Res.id(this, "showDate"));
        showStartTime = (TextView) findViewById(Res.id(this, "showStartTime"));
        showEndTime = (TextView) findViewById(Res.id(this, "showEndTime"));
        inputDescription = (EditText) findViewById(Res.id(this, "inputDescription"));
        inputPwd = (EditText) findViewById(Res.id(this, "inputPwd"));
        timezoneLinear = (LinearLayout) findViewById(Res.id(this, "timezoneLinear"));
        dateLinear = (LinearLayout) findViewById(Res.id(this, "dateLinear"));
        starttimeLinear = (LinearLayout) findViewById(Res.id(this, "starttimeLinear"));
        endtimeLinear = (LinearLayout) findViewById(Res.id(this, "endtimeLinear"));

        // The four rows and the confirm button all route to onClick, which tells them apart by
        // resource id.
        timezoneLinear.setOnClickListener(this);
        dateLinear.setOnClickListener(this);
        starttimeLinear.setOnClickListener(this);
        endtimeLinear.setOnClickListener(this);
        findViewById(Res.id(this, "btn_confirm")).setOnClickListener(this);

        //show the values of the meeting being edited
        inputTheme.setText(meetingTheme == null ? "" : meetingTheme);
        inputPwd.setText(meetingPwd == null ? "" : meetingPwd);
        inputDescription.setText(meetingDescription == null ? "" : meetingDescription);

        Calendar calendar = Calendar.getInstance();
        // A start of 0 means no stored time, so the form proposes one.
        if (0 == meetingStartTime) {
            // The default start is the next whole hour. Calendar is lenient, so at hour 23 the
            // value rolls over to 0 of the next day. The date label below is filled in after this
            // increment.
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
            showDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH));
            // Start is on the hour and end is 30 minutes later; opened at 14:20 this shows 15:00
            // and 15:30.
            showStartTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ": 00");
            showEndTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ": 30");
        } else {
            calendar.setTimeInMillis(meetingStartTime);
            showDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
                    + calendar.get(Calendar.DAY_OF_MONTH));
            showStartTime.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            // For an existing meeting, the end label is the start plus meetingDuration minutes.
            calendar.setTimeInMillis(meetingStartTime + meetingDuration * 60 * 1000L);
            // Example: start 09:30 with duration 45 gives end 10:15. Only hour and minute are
            // shown, so an end past midnight keeps the start's date label.
            showEndTime.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
    }

    private void parseArguments() {
        // Missing extras give 0 for numbers and null for strings; initView turns null strings into
        // empty text.
        meetingId = getIntent().getLongExtra(MEETING_ID, 0);
        meetingTheme = getIntent().getStringExtra(MEETING_THEME);
        meetingTimeZone = getIntent().getStringExtra(MEETING_TIMEZONE);
        meetingStartTime = getIntent().getLongExtra(MEETING_STARTTIME, 0);
        meetingDuration = getIntent().getIntExtra(MEETING_DURATION, 0);
        meetingPwd = getIntent().getStringExtra(MEETING_PWD);
        meetingDescription = getIntent().getStringExtra(MEETING_DESCRIPTION);
    }

    @Override
    public void onClick(View v) {
        // Resource ids are looked up by name on each click, as Res provides them instead of
        // generated R constants.
        if (v.getId() == Res.id(this, "timezoneLinear")) {
            // the time zone is fixed, nothing to pick
        } else if (v.getId() == Res.id(this, "dateLinear")) {
            String date = showDate.getText().toString();
            if (date != null) {
                // The dialog is built once with today's date and reused on later clicks.
                if (datePickerDialog == null) {
                    Calendar calendar = Calendar.getInstance();
                    datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
                }
                // Skips show while the dialog is already on screen, so a double tap does not add a
                // second fragment.
                if (!datePickerDialog.isVisible()) {
                    datePickerDialog.setVibrate(false);
                    // Only years from 2000 through the next year can be picked.
                    datePickerDialog.setYearRange(2000, TimeUtils.getYear() + 1);
                    datePickerDialog.setCloseOnSingleTapDay(false);
                    datePickerDialog.show(getSupportFragmentManager(), "datepicker");
                }
            }
        } else if (v.getId() == Res.id(this, "starttimeLinear")) {
            String time = showStartTime.getText().toString();
            if (time != null) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // One time dialog serves both start and end; the tag passed to show tells
                    // onTimeSet which label to update.
                    if (timePickerDialog == null) {
                        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), true, false);
                    }
                    if (!timePickerDialog.isVisible()) {
                        // Opens the picker on the label's current time; if the label does not
                        // parse, the exception is logged and no dialog appears.
                        Date date = timeFormat.parse(time);
                        calendar.setTime(date);
                        timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        timePickerDialog.setVibrate(false);
                        timePickerDialog.show(getSupportFragmentManager(), "start");
                    }
                } catch (Exception e) {
                    ELog.i(2, TAG, "starttimeLinear..." + e.toString());
                }
            }
        } else if (v.getId() == Res.id(this, "endtimeLinear")) {
            String time = showEndTime.getText().toString();
            if (time != null) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    if (timePickerDialog == null) {
                        timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE), true, false);
                    }
                    if (!timePickerDialog.isVisible()) {
                        Date date = timeFormat.parse(time);
                        calendar.setTime(date);
                        timePickerDialog.setVibrate(false);
                        // Same as the start row, but the tag "end" routes the picked time to the
                        // end label.
                        timePickerDialog.setStartTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        timePickerDialog.show(getSupportFragmentManager(), "end");
                    }
                } catch (Exception e) {
                    ELog.i(2, TAG, "endtimeLinear..." + e.toString());
                }
            }
        } else if (v.getId() == Res.id(this, "btn_confirm")) {
           addMeeting();
        }
    }

    /**
     * Returns true only when start is later than now and end is later than start; each failed
     * check shows its own toast and returns false.
     */
    private boolean timecheck() {
        boolean valid = false;
        try {
            String date = showDate.getText().toString();
            // Both times use the one date label, so an end earlier in the day is rejected; 23:00
            // to 00:30 fails rather than spanning midnight.
            String start = date + " " + showStartTime.getText().toString();
            String end = date + " " + showEndTime.getText().toString();

            Calendar calendar = Calendar.getInstance();
            // The current time is read before parsing, so a start in the same minute as now still
            // passes.
            long now = calendar.getTimeInMillis();
            Date startDate = dateFormat.parse(start);
            calendar.setTime(startDate);
            long startTime = calendar.getTimeInMillis();
            Date endDate = dateFormat.parse(end);
            calendar.setTime(endDate);
            long endTime = calendar.getTimeInMillis();
            if (now < startTime) {
                if (startTime < endTime) {
                    valid = true;
                } else {
                    ToastManager.showToastShort(VmAddappointActivity.this, Res.string(this, "meeting_addappoint_tips0"));
                }
            } else {
                ToastManager.showToastShort(VmAddappointActivity.this, Res.string(this, "meeting_addappoint_tips1"));
            }
        } catch (Exception e) {
            Log.i(TAG, "onClick()" + e.toString());
        }

        return valid;
    }

    /**
     * Requires a non-empty subject, then timecheck, before the labels are parsed again and sent;
     * any exception while building or sending is only logged.
     */
    private void addMeeting() {
        if (TextUtils.isEmpty(inputTheme.getText())) {
            ToastManager.toast(VmAddappointActivity.this, Res.string(this, "meeting_addappoint_tips2"));
        } else if (timecheck()) { try {
            String subject = inputTheme.getText().toString();
            // The time zone sent is always this fixed literal; meetingTimeZone from the extras is
            // not used here.
            String timezone = "GMT+8:00,中国标准时间";
            String date = showDate.getText().toString();
            String start = date + " " + showStartTime.getText().toString();
            String end = date + " " + showEndTime.getText().toString();
            // Description and password are trimmed, so surrounding spaces are not sent.
            String meetingDesc = inputDescription.getText().toString().trim();
            String password = inputPwd.getText().toString().trim();

            Calendar calendar = Calendar.getInstance();
            // Same parsing as timecheck, repeated to get the millisecond values for the command.
            Date startDate = dateFormat.parse(start);
            calendar.setTime(startDate);
            long startTime = calendar.getTimeInMillis();
            Calendar c = Calendar.getInstance();
            Date endDate = dateFormat.parse(end);
            c.setTime(endDate);
            long endTime = c.getTimeInMillis();

            ReserveVideoConfCommand cmd = new ReserveVideoConfCommand();
            // An id is set only when editing, so a new meeting is sent without one.
            if (meetingId != 0) {
                cmd.setId(meetingId);
            }
            cmd.setSubject(subject == null ? "" : subject);
            cmd.setTimeZone(timezone == null ? "" : timezone);
            cmd.setStartTime(startTime);
            cmd.setEndTime(endTime);
            cmd.setDescription(meetingDesc == null ? "" : meetingDesc);
            // The password field is sent as the command's host key.
            cmd.setHostKey(password == null ? "" : password);

            ReserveVideoConfRequest request = new ReserveVideoConfRequest(this, cmd);
            request.setRestCallback(new RestCallback() {
                @Override
                public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                    if (request != null && response != null) {
                        // The response is cast to StringRestResponse, so another response type
                        // would throw inside the callback.
                        StringRestResponse r = (StringRestResponse) response;
                        int errCode = r.getErrorCode();
                        // Only error code 200 counts as success; anything else returns true with
                        // no toast and leaves the form open.
                        if (200 == errCode) {
                            // Local broadcast inside this app so other screens that registered
                            // this action can reload their meeting lists.
                            Intent intent = new Intent("com.taltevo.android.shenye.localaction.videomeeting_update");
                            LocalBroadcastManager.getInstance(VmAddappointActivity.this).sendBroadcast(intent);
                            if (meetingId == 0) {
                                ToastManager.showToastShort(VmAddappointActivity.this, Res.string(VmAddappointActivity.this, "meeting_addappoint_tips3"));
                            } else {
                                ToastManager.showToastShort(VmAddappointActivity.this, Res.string(VmAddappointActivity.this, "meeting_addappoint_tips4"));
                            }
                            // Closes the form only after the broadcast and toast have been issued.
                            VmAddappointActivity.this.finish();
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                    // Errors are not handled here: no toast, and the form stays open.
                    return false;
                }

                @Override
                public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                    switch (state) {
                        default:
                            break;
                    }
                }
            });
            // The request is built by call() and queued through the base activity's
            // executeRequest; the result arrives in the callback above.
            executeRequest(request.call());
        } catch (Exception e) {
            Log.i(TAG, "addMeeting()" + e.toString());
        }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, Calendar calendar) {
        showDate.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1)
                + "-" + calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, String ampm) {
        // The tag is the one given to show, "start" or "end"; any other tag leaves both labels
        // unchanged.
        if (view.getTag() != null) {
            if (view.getTag().equals("start")) {
                // Pads to two digits so the label matches timeFormat; hour 9 and minute 5 give
                // 09:05.
                showStartTime.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                        + (minute < 10 ? "0" + minute : minute));
            } else if (view.getTag().equals("end")) {
                showEndTime.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
                        + (minute < 10 ? "0" + minute : minute));
            }
        }
    }
}

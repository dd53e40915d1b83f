/*
 * Shows one booked video meeting passed in through Intent extras and drives every action offered
 * on it: starting it, editing, deleting the booking, adding it to the device calendar and sending
 * invitations. Starting takes two REST calls. The account check is answered in this activity's own
 * onRestComplete, which picks a dialog or a start from the account's status and occupy flag. The
 * start request's callback then hands the meeting number and token to the VideoMeeting singleton,
 * with this activity registered as its VideoStateListener, so a cancel event sends a cancel
 * request for the account saved in startedAccountId. Calendar actions write rows through the
 * Android calendar content provider, and a successful deletion sends a local broadcast before
 * closing the screen.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.plugin.videoconf.VideoStateListener;
import com.taltevo.android.plugin.videoconfImpl.rest.CancelVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.DeleteReservationConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.StartVideoConfRequest;
import com.taltevo.android.plugin.videoconfImpl.rest.VerifyVideoConfAccountRequest;
import com.taltevo.android.plugin.videoconfImpl.share.ShareDialog;
import com.taltevo.android.plugin.videoconfImpl.share.ShareHelper;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.sdk.widget.dialog.ConfirmDialog;
import com.taltevo.android.sdk.widget.dialog.ConfirmSingleDialog;
import com.taltevo.android.tools.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.rest.videoconf.CancelVideoConfCommand;
import com.taltevo.rest.videoconf.DeleteReservationConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfCommand;
import com.taltevo.rest.videoconf.StartVideoConfResponse;
import com.taltevo.rest.videoconf.StartVideoConfRestResponse;
import com.taltevo.rest.videoconf.UserAccountDTO;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountCommand;
import com.taltevo.rest.videoconf.VerifyVideoConfAccountRestResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Acts as the RestCallback for the account check and as the meeting-state listener; the start and
 * delete requests attach their own anonymous callbacks instead of this one.
 */
public class VmMeetingdetailsActivity extends BaseFragmentActivity implements RestCallback, VideoStateListener {

    private final String TAG = VmMeetingdetailsActivity.class.getName();
    /**
     * Extra keys written by actionActivity and read back by parseArguments; both sides must use
     * the same key and type (long for id and start time, int for duration), or the getter falls
     * back to its default value.
     */
    public static final String MEETING_ID = "meeting_id";
    public static final String MEETING_THEME = "meeting_theme";
    public static final String MEETING_TIMEZONE = "meeting_timezone";
    public static final String MEETING_STARTTIME = "meeting_starttime";
    public static final String MEETING_DURATION = "meeting_duration";
    public static final String MEETING_PWD = "meeting_pwd";
    public static final String MEETING_DESCRIPTION = "meeting_description";
    private TextView showTime, showTheme, showDuration, showPwd, showDesc;
    private Button startBtn;
    /**
     * Meeting fields copied from the Intent, where 0 and null mean the caller supplied no value;
     * initView, startMeeting and the invitation text each check for those values and treat them as
     * absent.
     */
    private long meetingId;
    private String meetingTheme;
    private String meetingTimeZone;
    private long meetingStartTime;
    private int meetingDuration;
    private String meetingPwd;
    private String meetingDescription;
    /**
     * The account check request is tagged with REQUEST_CHECK_MEETING so that onRestComplete can
     * tell its reply apart from other requests sharing this callback.
     */
    private final int REQUEST_CHECK_MEETING = 1;
    private final int REQUEST_CANCEL_MEETING = 2;
    /**
     * Formats as "yyyy-MM-dd HH:mm"; the invitation sets it to GMT+8 to match its label.
     */
    private final SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Starts this screen with all seven meeting fields as extras; the edit menu item passes the
     * same seven values on to VmAddappointActivity.
     */
    public static void actionActivity(Context ctx, long id, String theme, String timeZone, long startTime,
                                      int duration,
                                      String pwd, String desc) {
        Intent i = new Intent(ctx, VmMeetingdetailsActivity.class);
        i.putExtra(MEETING_ID, id);
        i.putExtra(MEETING_THEME, theme);
        i.putExtra(MEETING_TIMEZONE, timeZone);
        i.putExtra(MEETING_STARTTIME, startTime);
        i.putExtra(MEETING_DURATION, duration);
        i.putExtra(MEETING_PWD, pwd);
        i.putExtra(MEETING_DESCRIPTION, desc);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_vm_meetingdetails"));
        // Arguments must be parsed before initView runs, because initView fills the text views
        // from the parsed fields.
        parseArguments();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the singleton's listener so that VideoMeeting no longer calls back into this
        // activity once it has been destroyed.
        VideoMeeting.getInstance().setVideoStateListener(null);
        super.onDestroy();
    }

    private void initView() {
        showTime = (TextView) findViewById(Res.id(this, "showMeetingTime"));
        showTheme = (TextView) findViewById(Res.id(this, "showMeetingTheme"));
        showDuration = (TextView) findViewById(Res.id(this, "showMeetingDuration"));
        showPwd = (TextView) findViewById(Res.id(this, "showMeetingPwd"));
        showDesc = (TextView) findViewById(Res.id(this, "showDesc"));

        startBtn = (Button) findViewById(Res.id(this, "startMeetingBtn"));

        // Progress is shown on tap and hidden again by onRestStateChanged when the check request
        // reaches DONE or QUIT.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                checkIsInMeeting();
            }
        });
        // The start time is shown in the device's default time zone as year-month-day hour, with
        // no zero padding and the minutes always written as ": 00". MONTH is 0-based, hence the
        // +1, so January shows as month 1, and a start at 9:45 still shows "9: 00".
        if (0 != this.meetingStartTime) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(this.meetingStartTime);
            showTime.setText(calendar.get(java.util.Calendar.YEAR) + "-" + (calendar.get(java.util.Calendar.MONTH) + 1) + "-" + calendar.get(java.util.Calendar.DAY_OF_MONTH) + " " + calendar.get(java.util.Calendar.HOUR_OF_DAY)
                    + ": 00");
        }
        if (null != this.meetingTheme) {
            showTheme.setText(meetingTheme);
        }
        // A duration of 0 counts as unknown and leaves the view as laid out; any other value fills
        // the meeting_duration_minute format string as a minute count.
        if (0 != this.meetingDuration) {
            showDuration.setText(
                    getString(Res.string(this, "meeting_duration_minute"), this.meetingDuration)
            );
        }
        if (null != this.meetingPwd) {
            showPwd.setText(meetingPwd);
        }

        if (null != this.meetingDescription) {
            showDesc.setText(meetingDescription);
        }

    }

    /**
     * Missing extras fall back to 0 for the numeric fields and to null for the strings, and the
     * rest of the class checks for exactly these values.
     */
    private void parseArguments() {
        this.meetingId = getIntent().getLongExtra(MEETING_ID, 0);
        this.meetingTheme = getIntent().getStringExtra(MEETING_THEME);
        this.meetingTimeZone = getIntent().getStringExtra(MEETING_TIMEZONE);
        this.meetingStartTime = getIntent().getLongExtra(MEETING_STARTTIME, 0);
        this.meetingDuration = getIntent().getIntExtra(MEETING_DURATION, 0);
        this.meetingPwd = getIntent().getStringExtra(MEETING_PWD);
        this.meetingDescription = getIntent().getStringExtra(MEETING_DESCRIPTION);
    }

    /**
     * 检查用户是否在会议中
     */
    private void checkIsInMeeting() {
        // Builds the account check for the cached user's id; the reply arrives in this activity's
        // onRestComplete under REQUEST_CHECK_MEETING.
        UserInfo userInfo = UserCacheSupport.get(this);
        VerifyVideoConfAccountCommand cmd = new VerifyVideoConfAccountCommand();
        cmd.setUserId(userInfo.getId());

        VerifyVideoConfAccountRequest request = new VerifyVideoConfAccountRequest(this, cmd);
        request.setId(REQUEST_CHECK_MEETING);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * 开始会议
     *
     * @param accountId 帐号ID
     */
    private void startMeeting(long accountId) {
        // accountId is the account id returned by the check, not the booking id held in the
        // meetingId field.
        StartVideoConfCommand cmd = new StartVideoConfCommand();
        cmd.setAccountId(accountId);
        // A null theme or password is sent as an empty string rather than as null.
        cmd.setConfName(null == this.meetingTheme ? "" : this.meetingTheme);
        cmd.setPassword(null == this.meetingPwd ? "" : this.meetingPwd);
        cmd.setStartTime(this.meetingStartTime);
        cmd.setDuration(this.meetingDuration);
        StartVideoConfRequest request = new StartVideoConfRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Returns true only when both request and response exist; a reply with a null body
                // still counts as handled but starts nothing.
                if ((request != null) && (response != null)) {
                    StartVideoConfRestResponse r = (StartVideoConfRestResponse) response;
                    StartVideoConfResponse res = r.getResponse();
                    if (null != res) {
                        String meetingNum = res.getMeetingNo();
                        String zoomUserId = res.getConfHostId();
                        String confToken = res.getToken();
                        // Without a meeting number there is nothing to join, so only a toast is
                        // shown and the listener is not registered.
                        if (Utils.isNullString(meetingNum)) {
                            ToastManager.showToastShort(VmMeetingdetailsActivity.this, "未能获取到会议ID");
                        } else {
                            // The listener is set before start so a normal end cancels this account.
                            startedAccountId = accountId;
                            VideoMeeting.getInstance().setVideoStateListener(VmMeetingdetailsActivity.this);
                            // Starts the meeting with the host id, token and meeting number from
                            // the reply, and the cached user's nickname as display name.
                            VideoMeeting.getInstance().start(
                                    VmMeetingdetailsActivity.this, zoomUserId, confToken, meetingNum, UserCacheSupport.get(VmMeetingdetailsActivity.this).getNickName());
                        }
                    }
                    return true;
                }
                return false;
            }


            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Same progress handling as the activity's own onRestStateChanged: shown while
                // RUNNING, hidden on DONE or QUIT.
                switch (state) {
                    case RUNNING:
                        showProgress();
                        break;

                    case DONE:
                    case QUIT:
                        hideProgress();
                        break;
                }
            }
        });
        executeRequest(request.call());

    }

    /**
     * 初始化系统日历
     */
    private void initCalendars() {
        // Creates a local calendar so that addEvent has a calendar id to attach events to. The
        // insert goes through a URI marked CALLER_IS_SYNCADAPTER with matching account name and
        // type, which the calendar provider requires for inserts into the Calendars table.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, "xxx");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "xxx");
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE,
                "com.android.exchange");
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "xxx");
        // The new calendar is made visible, syncs its events and gives its owner account full
        // access.
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, 2073165);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The calendar's time zone is the device default, the same zone that addEvent stores on
        // each event.
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "xxx");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "xxx")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        "com.android.exchange")
                .build();

        getContentResolver().insert(calendarUri, value);
    }


    /**
     * 添加事件和提醒
     *
     * @param calendarId  日历ID
     * @param beginTime   开始时间
     * @param duration    时长
     * @param title       标题
     * @param description 描述
     * @param place       地点
     */
    private void addEvent(String calendarId, long beginTime, int duration,
                          String title, String description, String place) {
        // A null calendarId, which the menu handler passes when no calendar could be found or
        // created, makes this a no-op with no toast.
        if (null != calendarId) {
            ContentValues event = new ContentValues();
            event.put("title", title);
            event.put("description", description);
            event.put("calendar_id", calendarId);
            System.out.println("calId: " + calendarId);
            event.put("eventLocation", place);

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(beginTime);
            // Also refreshes the shown start time, using the same format as initView.
            showTime.setText(calendar.get(java.util.Calendar.YEAR) + "-"
                    + (calendar.get(java.util.Calendar.MONTH) + 1) + "-"
                    + calendar.get(java.util.Calendar.DAY_OF_MONTH) +
                    " " + calendar.get(java.util.Calendar.HOUR_OF_DAY)
                    + ": 00");


            // The end time is start plus duration in milliseconds, so 60 minutes adds 3,600,000.
            // The product duration * 60 * 1000 is computed in int before widening to long, so it
            // stays exact only up to 35,791 minutes.
            long startTime = beginTime;
            //结束时间
            long endTime = startTime + duration * 60 * 1000;
            event.put("dtstart", startTime);
            event.put("dtend", endTime);
            // HAS_ALARM marks the event as having reminders; the reminder row itself is inserted
            // further down.
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put("eventTimezone", TimeZone.getDefault().getID().toString());
            // The provider returns the new event's URI, and its last path segment is the event id
            // that the reminder row must reference.
            Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL
            ), event);
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            values.put("event_id", id);
            //提前0分钟提醒
            values.put(CalendarContract.Reminders.MINUTES, 0);
            getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
            Toast.makeText(this, Res.string(this, "meeting_new_event_success"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 删除日历
     *
     * @param calendarId 日历ID
     */
    private void deleteEvent(String calendarId) {
        // Deletes from the Calendars table, not from Events, by matching _ID, so it removes the
        // whole calendar; the toast reports how many rows were deleted.
        int rownum = getContentResolver().delete(Uri.parse(calanderURL),
                CalendarContract.Calendars._ID + "=" + calendarId, null);
        Toast.makeText(this, String.format(getString(Res.string(this, "meeting_delete_event_num")), rownum),
                Toast.LENGTH_LONG).show();
    }

    /**
     * 删除已订会议
     */
    private void removeMeeting() {
        // Deletes the booking using the meetingId field, which is the booking id rather than an
        // account id.
        DeleteReservationConfCommand cmd = new DeleteReservationConfCommand();
        cmd.setId(meetingId);
        DeleteReservationConfRequest request = new DeleteReservationConfRequest(this, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                if ((request != null) && (response != null)) {
                    StringRestResponse r = (StringRestResponse) response;
                    if (r != null) {
                        // Only error code 200 counts as success. On success a local broadcast with
                        // the update action reaches any registered receivers, then a toast is
                        // shown and the screen closes. Other codes keep the screen open and show
                        // no message.
                        if (200 == r.getErrorCode()) {
                            Intent intent = new Intent("com.taltevo.android.shenye.localaction.videomeeting_update");
                            LocalBroadcastManager.getInstance(VmMeetingdetailsActivity.this).sendBroadcast(intent);
                            ToastManager.showToastShort(VmMeetingdetailsActivity.this, Res.string(VmMeetingdetailsActivity.this, "toast_delete_success"));
                            VmMeetingdetailsActivity.this.finish();
                        }

                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                // Errors are only logged, and the screen stays open.
                Log.i(TAG, "onRestError.." + errorCode + "..." + errDesc);
                return false;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                switch (state) {
                    case RUNNING:
                        showProgress();
                        break;

                    case DONE:
                    case QUIT:
                        hideProgress();
                        break;
                }
            }
        });
        executeRequest(request.call());
    }

    /**
     * 取消会议
     *
     * @param meetingId 会议ID
     */
    private long startedAccountId;

    @Override
    public void onInitial() {
    }

    @Override
    public void onInitialDone() {
        // Hides the progress indicator once the meeting component reports that its setup has
        // finished.
        hideProgress();
    }

    @Override
    public void onCancel() {
        // When the meeting reports a cancel, a cancel request is sent for the account that was
        // used to start it.
        cancelMeeting(startedAccountId);
    }

    @Override
    public void onError(int errorStatus, String msg) {
        // Shows the meeting component's error message as a toast.
        ToastManager.toast(this, msg);
    }

    @Override
    public void onStatusSync(int callbackEvent, int errorEvent, String msg, int msgStats) {
    }

    /**
     * Sends a cancel request with the given id as conference id and skips 0. Callers pass an
     * account id, either startedAccountId or the checked account. No callback is attached, so the
     * result is not observed here.
     */
    private void cancelMeeting(long meetingId) {
        if (0 != meetingId) {
            CancelVideoConfCommand cmd = new CancelVideoConfCommand();
            cmd.setConfId(meetingId);
            CancelVideoConfRequest cancelMeetingRequest = new CancelVideoConfRequest(this, cmd);
            executeRequest(cancelMeetingRequest.call());
        }
    }

    /**
     * Android原生日历的Uri
     */
    private static String calanderURL = "content://com.android.calendar/calendars";
    /**
     * The events and reminders tables of the calendar provider, used by addEvent; the calendars
     * URI above serves the lookup in the menu handler and deleteEvent.
     */
    private static String calanderEventURL = "content://com.android.calendar/events";
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(Res.menu(this, "menu_vm_meetingdetails"), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Edit opens the booking form with the current values and then finishes this screen.
        if (id == Res.id(this, "action_modify")) {
            VmAddappointActivity.actionActivity(this, meetingId, meetingTheme, meetingTimeZone, meetingStartTime, meetingDuration, meetingPwd, meetingDescription);
            finish();
            return true;
        }
        if (id == Res.id(this, "action_addfriend")) {
            invitationFriends();
            return true;
        }

        // Calendar to use: the _ID of the last row the provider returns. If no calendar exists,
        // one is created and the query is run again; if still none, calId stays null.
        if (id == Res.id(this, "action_addCalendar")) {
            String calId = null;
            Cursor userCursor = null;
            try {
                userCursor = getContentResolver().query(Uri.parse(calanderURL), null,
                        null, null, null);
                // The first cursor is closed before the second query replaces it, and the finally
                // block closes whichever cursor is current.
                if (userCursor.getCount() == 0) {
                    initCalendars();
                    Utils.close(userCursor);
                    userCursor = getContentResolver().query(Uri.parse(calanderURL), null,
                            null, null, null);
                }
                if (userCursor.moveToLast()) {
                    calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                }
            } finally {
                Utils.close(userCursor);
            }
            // addEvent is called even when calId is null, in which case it does nothing; the place
            // argument is always empty.
            addEvent(calId, this.meetingStartTime, this.meetingDuration, this.meetingTheme,
                    this.meetingDescription, "");
            return true;
        }
        // Removes the booking on the server; the screen closes only after a reply with code 200.
        if (id == Res.id(this, "action_remove")) {
            removeMeeting();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the share dialog; the target id chosen in it decides which text is built into which
     * message and where it goes.
     */
    private void invitationFriends() {
        ShareDialog shareDlg = new ShareDialog(
                this,
                ShareDialog.ShareType.VmShare
        );

        shareDlg.setSelectShareListener(new ShareDialog.SelectShareListener() {

            @Override
            public void selectShareListener(int id) {
                // Without cached user info no invitation is built, and a toast is shown instead.
                UserInfo userInfo = UserCacheSupport.get(VmMeetingdetailsActivity.this);
                if (null != userInfo) {
                    // This default text is used when the start time is 0; an exception while
                    // formatting also leaves it in place.
                    String startTime = "时间尚未确定，请询问邀请人";
                    if (0 != VmMeetingdetailsActivity.this.meetingStartTime) {
                        Date date = null;
                        try {
                            date = new Date(VmMeetingdetailsActivity.this.meetingStartTime);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                            startTime = dateFormat.format(date);
                        } catch (Exception e) {
                        }
                    }
                    // The user's first phone number becomes the code at the end of the join link;
                    // with no phones the link ends at /j/.
                    String joinCode = "";
                    if (null != userInfo.getPhones() && userInfo.getPhones().size() > 0) {
                        joinCode = userInfo.getPhones().get(0);
                    }
                    // A null nickname becomes a single space and a null theme an empty string, so
                    // no %s ever prints "null".
                    String emailTitle = String.format("您被 %s 邀请出席示例视频会议 %s",
                            null == userInfo.getNickName() ? " " : userInfo.getNickName(),
                            null == VmMeetingdetailsActivity.this.meetingTheme ? "" : VmMeetingdetailsActivity.this.meetingTheme);
                    // Message body for the chat, SMS and system-share targets: inviter, theme,
                    // time, join link, then the description.
                    String content = String.format("您被 %s 邀请出席示例视频会议 %s \n" +
                                    "会议时间：%s，GMT+8:00,中国标准时间 \n" +
                                    "点击链接加入：http://meeting.example/j/%s \n" +
                                    "%s",
                            null == userInfo.getNickName() ? " " : userInfo.getNickName(),
                            null == VmMeetingdetailsActivity.this.meetingTheme ? "" : VmMeetingdetailsActivity.this.meetingTheme,
                            startTime,
                            joinCode,
                            null == VmMeetingdetailsActivity.this.meetingDescription ? " " : VmMeetingdetailsActivity.this.meetingDescription);

                    // The mail body puts the description before the join section, and a null
                    // description becomes an empty string here rather than a space.
                    String emailContent = String.format("您被 %s 邀请出席示例视频会议 %s\n" +
                                    "会议时间：%s，GMT+8:00,中国标准时间 \n" +
                                    " %s\n\n" +
                                    "入会方式：\n" +
                                    "点击链接加入：http://meeting.example/j/%s  \n"
                            ,
                            null == userInfo.getNickName() ? " " : userInfo.getNickName(),
                            null == VmMeetingdetailsActivity.this.meetingTheme ? "" : VmMeetingdetailsActivity.this.meetingTheme,
                            startTime,
                            null == VmMeetingdetailsActivity.this.meetingDescription ? "" : VmMeetingdetailsActivity.this.meetingDescription,
                            joinCode
                    );

                    // Target 3 sends title and body, 6 sends the body as SMS, 7 sends the title
                    // and mail body by mail, and 0 uses the system share; any other id does
                    // nothing.
                    switch (id) {
                        case 3:
                            ShareHelper weChatHelper = new ShareHelper();
                            weChatHelper.share2Wechat(VmMeetingdetailsActivity.this, emailTitle, content, null, null, null);
                            break;
                        case 6:
                            ShareHelper smsHelper = new ShareHelper();
                            smsHelper.share2Sms(VmMeetingdetailsActivity.this, content, 0);
                            break;
                        case 7:
                            ShareHelper emailHelper = new ShareHelper();
                            emailHelper.share2Mail(VmMeetingdetailsActivity.this, emailTitle, emailContent, 0);
                            break;
                        case 0:
                            ShareHelper systemHelper = new ShareHelper();
                            systemHelper.share2SystemDefault(VmMeetingdetailsActivity.this, emailTitle, content, 0);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastManager.showToastShort(VmMeetingdetailsActivity.this, "未能获取用户信息");
                }

            }
        });
        shareDlg.show();
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Routes by request id, and only the account check has any branches; false is returned in
        // every case.
        switch (request.getId()) {
            case REQUEST_CHECK_MEETING:
                if ((request != null) && (response != null)) {
                    VerifyVideoConfAccountRestResponse r = (VerifyVideoConfAccountRestResponse) response;
                    UserAccountDTO dto = r.getResponse();
                    // A null reply body does nothing beyond the progress already hidden by
                    // onRestStateChanged.
                    if (null != dto) {
                        // A null occupy flag leaves the reply undecidable, so a hint dialog is
                        // shown and break leaves the switch before the flag is unboxed to int
                        // below.
                        if (null == dto.getOccupyFlag()) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(VmMeetingdetailsActivity.this, getString(Res.string(this, "dialog_title_hint"))
                                    , getString(Res.string(this, "meeting_tips4"))
                                    , new ConfirmDialog.OnConfirmClickedListener() {
                                @Override
                                public void onConfirmClicked() {
                                }

                                @Override
                                public void onCancelClicked() {
                                }
                            });
                            confirmDialog.show();
                            break;
                        }
                        // This local meetingId shadows the field and holds the account id, which
                        // is what startMeeting and cancelMeeting receive.
                        final long meetingId = dto.getAccountId();
                        final int state = dto.getStatus();
                        final int occupyFlag = dto.getOccupyFlag();
                        final boolean purchaseAuthority = dto.isPurchaseAuthority();


                        // With purchase authority, account 0 offers a purchase, state 0 offers a
                        // renewal, state 1 starts the meeting (after a confirm if occupied), and
                        // state 2 shows a notice. For example, state 1, flag 0 and account 42 call
                        // startMeeting(42). Other states or flags show nothing.
                        if (purchaseAuthority) {//有购买权限

                            if (0 == meetingId) {

                                ConfirmDialog dialog = new ConfirmDialog(VmMeetingdetailsActivity.this, getString(Res.string(this, "dialog_title_hint")),
                                        getString(Res.string(this, "meeting_tips0")), getString(Res.string(this, "dialog_cancel")),
                                        "去购买",
                                        new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onConfirmClicked() {
                                                VmBuyaccountActivity.actionActivity(VmMeetingdetailsActivity.this);
                                            }

                                            @Override
                                            public void onCancelClicked() {

                                            }
                                        });
                                dialog.show();

                            } else {
                                if (0 == state) {
                                    ConfirmDialog dialog = new ConfirmDialog(VmMeetingdetailsActivity.this, getString(Res.string(this, "dialog_title_hint")),
                                            getString(Res.string(this, "meeting_tips1")), getString(Res.string(this, "dialog_cancel")),
                                            "去续期",
                                            new ConfirmDialog.OnConfirmClickedListener() {
                                                @Override
                                                public void onConfirmClicked() {
                                                    VmContinueActivity.actionActivity(VmMeetingdetailsActivity.this);
                                                }

                                                @Override
                                                public void onCancelClicked() {

                                                }
                                            });
                                    dialog.show();
                                } else if (1 == state) {
                                    if (0 == occupyFlag) {//0 未占用
                                        startMeeting(meetingId);
                                    } else if (1 == occupyFlag) {//1 被占用
                                        ConfirmDialog dialog = new ConfirmDialog(VmMeetingdetailsActivity.this, getString(Res.string(this, "dialog_title_hint")),
                                                getString(Res.string(this, "meeting_occupy_dialog_hint")), new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onConfirmClicked() {
                                                // Sends the cancel for the occupying meeting and
                                                // then the start request straight away, without
                                                // waiting for the cancel reply.
                                                VmMeetingdetailsActivity.this.cancelMeeting(meetingId);
                                                VmMeetingdetailsActivity.this.startMeeting(meetingId);
                                            }

                                            @Override
                                            public void onCancelClicked() {

                                            }
                                        });
                                        dialog.show();
                                    }
                                } else if (2 == state) {
                                    ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(VmMeetingdetailsActivity.this,
                                            getString(Res.string(this, "dialog_title_hint")),
                                            getString(Res.string(this, "meeting_tips2")), "确定",
                                            new ConfirmSingleDialog.OnSingleConfirmed() {
                                                @Override
                                                public void onConfirmed() {
                                                }
                                            });
                                    confirmDialog.show();
                                }
                            }
                        } else {
                            // Without purchase authority the same states mostly lead to notices.
                            // State 1 with a free account opens VmHeldmeetingActivity with the
                            // account id instead of starting; state 1 when occupied still cancels
                            // and then starts, as above.
                            if (0 == meetingId) {

                                ConfirmSingleDialog dialog = new ConfirmSingleDialog(VmMeetingdetailsActivity.this,
                                        getString(Res.string(this, "dialog_title_hint")),
                                        getString(Res.string(this, "meeting_tips3")), "好的", new ConfirmSingleDialog.OnSingleConfirmed() {
                                    @Override
                                    public void onConfirmed() {

                                    }
                                });
                                dialog.show();

                            } else {
                                if (0 == state) {
                                    ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(VmMeetingdetailsActivity.this,
                                            getString(Res.string(this, "dialog_title_hint")),
                                            getString(Res.string(this, "meeting_tips7")), "好的",
                                            new ConfirmSingleDialog.OnSingleConfirmed() {
                                                @Override
                                                public void onConfirmed() {
                                                }
                                            });
                                    confirmDialog.show();
                                } else if (1 == state) {
                                    if (0 == occupyFlag) {//0 未占用
                                        VmHeldmeetingActivity.actionActivity(VmMeetingdetailsActivity.this, meetingId);
                                    } else if (1 == occupyFlag) {//1 被占用
                                        ConfirmDialog dialog = new ConfirmDialog(VmMeetingdetailsActivity.this, getString(Res.string(this, "dialog_title_hint")),
                                                getString(Res.string(this, "meeting_occupy_dialog_hint")), new ConfirmDialog.OnConfirmClickedListener() {
                                            @Override
                                            public void onConfirmClicked() {
                                                VmMeetingdetailsActivity.this.cancelMeeting(meetingId);
                                                VmMeetingdetailsActivity.this.startMeeting(meetingId);
                                            }

                                            @Override
                                            public void onCancelClicked() {

                                            }
                                        });
                                        dialog.show();
                                    }
                                } else if (2 == state) {
                                    ConfirmSingleDialog confirmDialog = new ConfirmSingleDialog(VmMeetingdetailsActivity.this,
                                            getString(Res.string(this, "dialog_title_hint")),
                                            getString(Res.string(this, "meeting_tips8")), "确定",
                                            new ConfirmSingleDialog.OnSingleConfirmed() {
                                                @Override
                                                public void onConfirmed() {
                                                }
                                            });
                                    confirmDialog.show();
                                }
                            }

                        }
                    }
                }
                break;
            // Shows a fixed toast for any reply tagged with the cancel request id.
            case REQUEST_CANCEL_MEETING:
                ToastManager.showToastShort(this, Res.string(this, "meeting_main_tips0"));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Shared by the requests that use this activity as their callback: progress is shown while
        // RUNNING and hidden on DONE or QUIT, and other states leave it as it is.
        switch (state) {
            case RUNNING:
                showProgress();
                break;

            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }
}

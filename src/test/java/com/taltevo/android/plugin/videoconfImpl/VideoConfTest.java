/*
 * Drives the video-conference screens against the local TestServer and the ZoomSDK meeting
 * service, whose calls are recorded. It covers joining and holding meetings, the hub's account and
 * purchase gates, booking and managing reservations, buying and renewing accounts through the
 * payment screen, and keeping picker choices across rotation. setUp logs in a user, caches their
 * profile, clears the VideoMeeting singleton's listener and reports a successful SDK start.
 * tearDown stops the server, resets the SDK and sets the payment answer back to unpaid. Helpers
 * open screens from started intents, click and wait for the server, read the latest confirm dialog
 * and list the recorded meeting calls.
 */
package com.taltevo.android.plugin.videoconfImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.paymentservice.PaymentService;
import com.paymentservice.Payments;
import com.taltevo.android.R;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.plugin.videoconf.VideoMeeting;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.main.LauncherActivity;
import com.taltevo.rest.user.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.ZoomSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoConfTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestServer.start();
        LocalPreferences.logon(ctx, 7, "tok-7", "ann");
        // The cached nickname is the display name used in start calls. Join calls use the login
        // name instead, as the assertions show.
        UserCacheSupport.update(ctx, new Gson().fromJson("{\"id\":7,\"nickName\":\"Ann\",\"phones\":[\"13800000000\"]}", UserInfo.class));
        // The singleton outlives a single screen, so a listener left from earlier is cleared and
        // cannot receive this test's events.
        VideoMeeting.getInstance().setVideoStateListener(null);
        // Result 0 marks the SDK as initialised, so meeting calls go straight through.
        ZoomSDK.getInstance().initializeResult(0);
    }

    @After
    public void tearDown() {
        TestServer.stop();
        ZoomSDK.reset();
        Payments.answer(PaymentService.UNPAID);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * occupy may be null. The gate test relies on that to reach a separate dialog.
     */
    private static Map<String, Object> account(long id, int status, Integer occupy, boolean purchase) {
        return map("accountId", id, "status", status, "occupyFlag", occupy, "purchaseAuthority", purchase);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Fails at this point if the next started screen is of another class. It throws
     * NullPointerException if nothing was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /**
     * Performs one await after the click, so a single server round trip finishes before the caller
     * asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestServer.await();
    }

    /**
     * Reads the explanation text of the most recent dialog built from the confirm layout.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_confirm_explain)).getText().toString();
    }

    private static List<String> zoomCalls() {
        return ZoomSDK.getInstance().getMeetingService().calls;
    }

    @Test
    public void hubJoinsAndHoldsWithTheServersHostTokenAndANormalEndTellsTheServer() {
        VmMainActivity hub = open(VmMainActivity.class, null);
        click(hub, R.id.linear_join);
        VmJoinmeetingActivity join = next(hub, VmJoinmeetingActivity.class);
        ((TextView) join.findViewById(R.id.input_meetingno)).setText("5501");
        click(join, R.id.btn_join_meeting);
        assertEquals("join 5501 ann", zoomCalls().get(0));

        // Replies are registered before the click because the hub verifies the account as soon as
        // it is tapped.
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 1, 0, false));
        TestServer.reply("/videoConf/startVideoConf", map("meetingNo", "8812", "confHostId", "host-31", "token", "tok-31"));
        TestServer.reply("/videoConf/cancelVideoConf", null);
        click(hub, R.id.linear_held);
        VmHeldmeetingActivity held = next(hub, VmHeldmeetingActivity.class);
        ((TextView) held.findViewById(R.id.input_pwd)).setText("123");
        // The host id, token and meeting number come from the startVideoConf reply. The password
        // comes from the field on the screen.
        click(held, R.id.btn_join_meeting);
        assertEquals("31", TestServer.lastParams("/videoConf/startVideoConf").get("accountId"));
        assertEquals("123", TestServer.lastParams("/videoConf/startVideoConf").get("password"));
        assertEquals("start host-31 tok-31 8812 Ann", zoomCalls().get(1));

        // Event (0, 0) is a normal end, and it makes the app call cancelVideoConf with confId
        // equal to account id 31.
        ZoomSDK.getInstance().getMeetingService().meetingEvent(0, 0);
        TestServer.await();
        assertEquals("31", TestServer.lastParams("/videoConf/cancelVideoConf").get("confId"));
    }

    @Test
    public void meetingLinkThroughTheLauncherJoinsOnceTheSdkIsReady() {
        ZoomSDK.reset();
        // With the SDK reset and the zoom.init property set, the link reaches the launcher before
        // the SDK is ready. It still produces one join, and the launcher finishes. The finally
        // block clears the property for later tests.
        System.setProperty("zoom.init", "0");
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zlconf://meeting.example/j/8812"));
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
            assertEquals("join 8812 ann", zoomCalls().get(0));
            assertTrue(launcher.isFinishing());
        } finally {
            System.clearProperty("zoom.init");
        }
    }

    @Test
    public void accountAndPurchaseGatesStayInForce() {
        // Each account reply leads to its own dialog: status 2 gives tips2, status 0 gives tips7,
        // and status 1 with a null occupy flag gives tips4. Buying without purchase authority
        // gives tips3 and starts no screen.
        VmMainActivity hub = open(VmMainActivity.class, null);
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 2, 0, true));
        click(hub, R.id.linear_held);
        assertEquals(ctx.getString(R.string.meeting_tips2), dialogText());
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 0, 0, false));
        click(hub, R.id.linear_held);
        assertEquals(ctx.getString(R.string.meeting_tips7), dialogText());
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 1, null, true));
        click(hub, R.id.linear_held);
        assertEquals(ctx.getString(R.string.meeting_tips4), dialogText());
        TestServer.reply("/videoConf/verifyPurchaseAuthority", map("purchaseAuthority", false, "enterpriseActiveAccountCount", 0, "enterpriseAccountCount", 0));
        click(hub, R.id.linear_buy);
        assertEquals(ctx.getString(R.string.meeting_tips3), dialogText());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Occupy flag 1 shows the occupied dialog. Confirming cancels conference 31, shows the
        // main tip toast, and only then opens the held-meeting screen.
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 1, 1, true));
        TestServer.reply("/videoConf/cancelVideoConf", null);
        click(hub, R.id.linear_held);
        assertEquals(ctx.getString(R.string.meeting_occupy_dialog_hint), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm).performClick();
        TestServer.await();
        assertEquals("31", TestServer.lastParams("/videoConf/cancelVideoConf").get("confId"));
        assertEquals(ctx.getString(R.string.meeting_main_tips0), ShadowToast.getTextOfLatestToast());
        next(hub, VmHeldmeetingActivity.class);
    }

    @Test
    public void bookRefreshesTheListAndDetailsStartAndDelete() {
        // The booking is set for 9:30 tomorrow. The date field takes year-month-day with no zero
        // padding, and Calendar months start at 0, hence the +1.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 30);
        VmMainActivity hub = open(VmMainActivity.class, null);
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 1, 0, true));
        TestServer.reply("/videoConf/listReservationConf", Collections.emptyList());
        click(hub, R.id.linear_appoint);
        VmAppointmentActivity list = next(hub, VmAppointmentActivity.class);
        click(list, R.id.btn_add_appointment);
        VmAddappointActivity add = next(list, VmAddappointActivity.class);
        ((TextView) add.findViewById(R.id.inputTheme)).setText("Weekly");
        ((TextView) add.findViewById(R.id.showDate)).setText(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH));
        ((TextView) add.findViewById(R.id.showStartTime)).setText("09:30");
        ((TextView) add.findViewById(R.id.showEndTime)).setText("10:00");
        TestServer.reply("/videoConf/reserveVideoConf", null);
        // Integer division drops the seconds and milliseconds. For example, 1,000,059,999 ms
        // becomes 16,667 minutes, which is 1,000,020,000 ms.
        Map<String, Object> booked = map("id", 61L, "subject", "Weekly", "confHostKey", "k1", "duration", 30,
                "startTime", new Timestamp(tomorrow.getTimeInMillis() / 60000 * 60000));
        // The list reply is replaced before confirming, so the refresh after booking finds one
        // row.
        TestServer.reply("/videoConf/listReservationConf", Collections.singletonList(booked));
        click(add, R.id.btn_confirm);
        assertEquals("Weekly", TestServer.lastParams("/videoConf/reserveVideoConf").get("subject"));
        // 09:30 to 10:00 is 30 minutes, so endTime minus startTime must be 30 × 60000 = 1,800,000
        // ms.
        assertEquals(30 * 60000L, Long.parseLong(TestServer.lastParams("/videoConf/reserveVideoConf").get("endTime"))
                - Long.parseLong(TestServer.lastParams("/videoConf/reserveVideoConf").get("startTime")));
        assertTrue(add.isFinishing());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());

        // When editing, the start time in milliseconds plus a duration of 30 fills the fields with
        // the start and the start plus 30 minutes.
        Intent edit = new Intent(ctx, VmAddappointActivity.class).putExtra("meeting_starttime", tomorrow.getTimeInMillis())
                .putExtra("meeting_duration", 30).putExtra("meeting_id", 61L);
        VmAddappointActivity editing = open(VmAddappointActivity.class, edit);
        assertEquals("09:30", ((TextView) editing.findViewById(R.id.showStartTime)).getText().toString());
        assertEquals("10:00", ((TextView) editing.findViewById(R.id.showEndTime)).getText().toString());

        rows.performItemClick(null, 0, 0);
        VmMeetingdetailsActivity details = next(list, VmMeetingdetailsActivity.class);
        assertEquals("Weekly", ((TextView) details.findViewById(R.id.showMeetingTheme)).getText().toString());
        TestServer.reply("/videoConf/startVideoConf", map("meetingNo", "9901", "confHostId", "host-31", "token", "tok-31"));
        click(details, R.id.startMeetingBtn);
        // The booking's confHostKey is sent as the start password.
        assertEquals("k1", TestServer.lastParams("/videoConf/startVideoConf").get("password"));
        assertEquals("start host-31 tok-31 9901 Ann", zoomCalls().get(0));
        TestServer.reply("/videoConf/cancelVideoConf", null);
        ZoomSDK.getInstance().getMeetingService().meetingEvent(0, 0);
        TestServer.await();
        assertEquals("31", TestServer.lastParams("/videoConf/cancelVideoConf").get("confId"));

        shadowOf(details).clickMenuItem(R.id.action_addfriend);
        ListView targets = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Share target 2 opens an ACTION_SENDTO mail whose text includes the subject.
        targets.performItemClick(null, 2, 0);
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Weekly"));

        List<ContentValues> events = new ArrayList<>();
        // Registers a provider under the calendar authority. query reports one calendar with id 3,
        // and insert stores the values it receives and returns a numbered uri.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id"});
                c.addRow(new Object[]{"3"});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { events.add(v); return Uri.withAppendedPath(u, "" + events.size()); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(details).clickMenuItem(R.id.action_addCalendar);
        assertEquals("Weekly", events.get(0).getAsString("title"));
        assertEquals("3", events.get(0).getAsString("calendar_id"));
        // The inserted event uses calendar 3 and spans the booking's 30 minutes.
        assertEquals(30 * 60000L, events.get(0).getAsLong("dtend") - events.get(0).getAsLong("dtstart"));

        // Removing the booking sends its id 61 and finishes the details screen.
        TestServer.reply("/videoConf/deleteReservationConf", null);
        shadowOf(details).clickMenuItem(R.id.action_remove);
        TestServer.await();
        assertEquals("61", TestServer.lastParams("/videoConf/deleteReservationConf").get("id"));
        assertTrue(details.isFinishing());
    }

    @Test
    public void buyAndRenewShowSuccessOnlyAfterThePaymentServiceSaysPaid() {
        // With 5 accounts at the multiple price of 80 over a minPeriod of 12, the total is 5 × 80
        // × 12 = 4800, which matches the order's amount.
        Map<String, Object> category = map("singleAccountPrice", 100f, "multipleAccountPrice", 80f,
                "multipleAccountThreshold", 5, "minPeriod", 12, "confCapacity", 0);
        Map<String, Object> order = map("billId", 55L, "name", "Accounts", "amount", 4800, "signature", "sig-55",
                "appKey", "app", "timestamp", 1L, "randomNum", 2);
        TestServer.reply("/videoConf/listConfCategory", map("enterpriseVaildAccounts", 0, "categories", Collections.singletonList(category)));
        TestServer.reply("/videoConf/createConfAccountOrderOnline", order);
        TestServer.reply("/videoConf/verifyPurchaseAuthority", map("purchaseAuthority", true, "enterpriseActiveAccountCount", 0, "enterpriseAccountCount", 1));
        VmMainActivity hub = open(VmMainActivity.class, null);
        click(hub, R.id.linear_buy);
        ActivityController<VmBuyaccountActivity> buyScreen = Robolectric.buildActivity(VmBuyaccountActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        VmBuyaccountActivity buy = buyScreen.get();
        click(buy, R.id.tv_buy);
        // The quantity posted is 5, the same as multipleAccountThreshold.
        assertEquals("5", TestServer.lastParams("/videoConf/createConfAccountOrderOnline").get("quantity"));
        ZLPayActivity pay = next(buy, ZLPayActivity.class);
        click(pay, R.id.btn_pay);
        // The payment service records "billId amount signature". While it answers UNPAID, the
        // not-paid toast shows and no success screen starts.
        assertEquals("55 4800 sig-55", PaymentService.orders.get(PaymentService.orders.size() - 1));
        assertEquals(ctx.getString(R.string.pay_not_paid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(buy).getNextStartedActivity());

        // With PAID, the success screen shows tips1 and the buy screen finishes. The buy screen is
        // then destroyed before renewal begins.
        Payments.answer(PaymentService.PAID);
        click(buy, R.id.tv_buy);
        click(next(buy, ZLPayActivity.class), R.id.btn_pay);
        VmBuysuccessActivity done = next(buy, VmBuysuccessActivity.class);
        assertEquals(ctx.getString(R.string.meeting_buysuccess_tips1), ((TextView) done.findViewById(R.id.tv_tips)).getText().toString());
        assertTrue(buy.isFinishing());
        buyScreen.pause().stop().destroy();

        Map<String, Object> confAccount = map("id", 81L, "confType", 0, "validFlag", (byte) 1, "userName", "Ann", "mobile", "138",
                "category", category, "updateDate", new Timestamp(0), "validDate", new Timestamp(0));
        TestServer.reply("/videoConf/listEnterpriseVideoConfAccount", map("confAccounts", Collections.singletonList(confAccount)));
        TestServer.reply("/videoConf/updateConfAccountPeriod", order);
        click(hub, R.id.linear_delay);
        VmContinueActivity renew = next(hub, VmContinueActivity.class);
        click(renew, R.id.tv_selectAll);
        click(renew, R.id.tv_buy);
        // Select-all over the single account posts its id as the list [81]. Paying then opens the
        // success screen with tips2.
        assertEquals("[81]", TestServer.lastParams("/videoConf/updateConfAccountPeriod").get("accountIds"));
        click(next(renew, ZLPayActivity.class), R.id.btn_pay);
        done = next(renew, VmBuysuccessActivity.class);
        assertEquals(ctx.getString(R.string.meeting_buysuccess_tips2), ((TextView) done.findViewById(R.id.tv_tips)).getText().toString());
        // Renewing must not start anything more from the finished buy screen.
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void beginStartsABookingThatHasNoStartTime() {
        VmMainActivity hub = open(VmMainActivity.class, null);
        TestServer.reply("/videoConf/verifyVideoConfAccount", account(31, 1, 0, true));
        // This booking has no startTime. Tapping the row's add control starts the meeting directly
        // with the startVideoConf reply.
        TestServer.reply("/videoConf/listReservationConf", Collections.singletonList(map("id", 61L, "subject", "Weekly", "duration", 30)));
        TestServer.reply("/videoConf/startVideoConf", map("meetingNo", "9901", "confHostId", "host-31", "token", "tok-31"));
        click(hub, R.id.linear_appoint);
        VmAppointmentActivity list = next(hub, VmAppointmentActivity.class);
        TestServer.await();
        ListView rows = list.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_add_appointmeeting).performClick();
        TestServer.await();
        assertEquals("start host-31 tok-31 9901 Ann", zoomCalls().get(0));
    }

    @Test
    public void renewShowsTheTotalItCharges() {
        // The single account has validFlag 0 and prices 100 and 80. Selecting it gives a total of
        // 1200.00, both in the posted amount and in the text formatted from
        // meeting_buyaccount_amout.
        Map<String, Object> category = map("singleAccountPrice", 100f, "multipleAccountPrice", 80f);
        TestServer.reply("/videoConf/listEnterpriseVideoConfAccount", map("confAccounts", Collections.singletonList(
                map("id", 81L, "validFlag", (byte) 0, "category", category, "updateDate", new Timestamp(0), "validDate", new Timestamp(0)))));
        VmContinueActivity renew = open(VmContinueActivity.class, null);
        TestServer.await();
        ((ListView) renew.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(renew, R.id.tv_buy);
        assertEquals("1200.00", TestServer.lastParams("/videoConf/updateConfAccountPeriod").get("amount"));
        assertEquals(String.format(ctx.getString(R.string.meeting_buyaccount_amout), 1200f),
                ((TextView) renew.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void aTimePickedAfterARotationReachesTheNewScreen() {
        // The start-time picker, tagged "start", is opened and then the activity is recreated. Its
        // positive button must write into the new screen's field, where 09:30 is still shown.
        ActivityController<VmAddappointActivity> screen = Robolectric.buildActivity(VmAddappointActivity.class).setup();
        ((TextView) screen.get().findViewById(R.id.showStartTime)).setText("09:30");
        screen.get().findViewById(R.id.starttimeLinear).performClick();
        VmAddappointActivity turned = screen.recreate().get();
        DialogFragment picker = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("start");
        ((AlertDialog) picker.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("09:30", ((TextView) turned.findViewById(R.id.showStartTime)).getText().toString());
    }

    @Test
    public void aDatePickedAfterARotationReachesTheNewScreen() {
        ActivityController<VmAddappointActivity> screen = Robolectric.buildActivity(VmAddappointActivity.class).setup();
        screen.get().findViewById(R.id.dateLinear).performClick();
        VmAddappointActivity turned = screen.recreate().get();
        // The date picker, tagged "datepicker", survives recreation. After its date is changed and
        // confirmed, the looper is idled and the new screen's date field shows the chosen date as
        // unpadded year-month-day.
        DialogFragment picker = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("datepicker");
        ((android.app.DatePickerDialog) picker.getDialog()).updateDate(2027, Calendar.JANUARY, 5);
        ((AlertDialog) picker.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-1-5", ((TextView) turned.findViewById(R.id.showDate)).getText().toString());
    }
}

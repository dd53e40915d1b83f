/*
 * Follows the resource reservation flow: the site list a route opens, the records screen with its
 * bill list and paging, a single-site lookup, and booking a unit from the schedule grid. setUp
 * answers the site list with one site, id 8, which openList reaches through RouterByAction with a
 * title, resource type 5 and payMode 0. row() lays the RecyclerView out at a fixed size so adapter
 * positions have bound view holders before a test reads or clicks them. Several taps are preceded
 * by idling the main looper for a second.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.RouterByAction;
import com.taltevo.android.sdk.widget.schedule.ScheduleView;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ReservationRecordActivity;
import com.taltevo.android.vendor.modual.resourcereservation.activity.ResourceDetailActivity;
import com.taltevo.android.vendor.modual.resourcereservation.fragment.ReserveFragment;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSiteByIdRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.rentalv2.FindRentalSiteByIdCommand;
import com.taltevo.rest.rentalv2.FindRentalSiteByIdRestResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Resource reservation as the resource-reservation/list route opens it: the sites, the records
 * menu, and reserving a unit in the schedule grid.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceReservationTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reply("/rental/findRentalSites", "{\"rentalSites\":[{\"rentalSiteId\":8,\"siteName\":\"Room 9\",\"address\":\"Floor 2\","
                + "\"avgPriceStr\":\"50/h\",\"autoAssign\":0,\"sitePriceRules\":[{\"rentalType\":0,\"priceType\":0}]}]}");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private FragmentLaunch openList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("displayName", "Meeting rooms");
        extras.putLong("resourceTypeId", 5);
        extras.putByte("payMode", (byte) 0);
        RouterByAction.actionResourceReservation(host, extras);
        FragmentLaunch list = Robolectric.buildActivity(FragmentLaunch.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await();
        return list;
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so the
     * recycler is measured and laid out at 480 × 1600 on each call, which also picks up items a
     * reply has just added.
     */
    private static RecyclerView.ViewHolder row(Activity screen, int position) {
        RecyclerView recycler = screen.findViewById(R.id.recycler_view);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 1600);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void sitesAreListedAndTheRecordsMenuOpensTheBillsByStatus() {
        FragmentLaunch list = openList();
        assertEquals("Meeting rooms", list.getTitle().toString());
        // resourceTypeId 5 from the route extras is sent as the string 5.
        assertEquals("5", TestServer.lastParams("/rental/findRentalSites").get("resourceTypeId"));
        assertEquals("Room 9", ((TextView) row(list, 0).itemView.findViewById(R.id.tv_resource_name)).getText().toString());
        // Advances the clock a second before tapping the row, as the order-detail helper does for
        // its click guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, 0).itemView.performClick();
        assertEquals(ResourceDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Registered before the records menu is clicked, because the records screen sends this
        // request while it is created.
        TestServer.reply("/rental/findRentalBills", "{\"rentalBills\":[{\"rentalBillId\":77,\"siteName\":\"Room 9\",\"status\":2,\"totalPrice\":50}]}");
        shadowOf(list).clickMenuItem(R.id.action_reservation_record);
        Intent recordsIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ReservationRecordActivity.class.getName(), recordsIntent.getComponent().getClassName());
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class, recordsIntent).setup().get();
        TestServer.await();
        // Reads the first findRentalBills request rather than lastParams, so any later request to
        // that path does not change what is checked.
        assertEquals("0", TestServer.requests().stream().filter(c -> c.path.equals("/rental/findRentalBills"))
                .findFirst().get().params.get("billStatus"));
        RecyclerView.ViewHolder bill = row(records, 0);
        // Status 2 in the bill reply is shown with this label, the same word that ends the
        // order-detail status text for status 2.
        assertEquals("已完成", ((TextView) bill.itemView.findViewById(R.id.tv_status)).getText().toString());
        bill.itemView.performClick();
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The bill id travels as a Serializable extra, so it compares equal to the Long 77.
        assertEquals(77L, detail.getSerializableExtra("rentalBillId"));
    }

    @Test
    public void aSiteLookedUpByIdComesWithItsDetails() {
        TestServer.reply("/rental/findRentalSiteById", "{\"rentalSiteId\":8,\"siteName\":\"Room 9\"}");
        // An empty FindRentalSiteByIdCommand is enough; the reply registered for the path is what
        // gets parsed into FindRentalSiteByIdRestResponse.
        FindRentalSiteByIdRequest request = new FindRentalSiteByIdRequest(RuntimeEnvironment.getApplication(), new FindRentalSiteByIdCommand());
        RestRequestManager.addRequest(request.call(), this);
        TestServer.await();
        assertEquals("Room 9", ((FindRentalSiteByIdRestResponse) request.getRestResponse()).getResponse().getSiteName());
    }

    @Test
    public void scrollingAgainWhileTheNextBillsLoadListsThemOnce() {
        // The first page has one bill and nextPageAnchor 5; the second reply, registered below,
        // has one bill and no anchor.
        TestServer.reply("/rental/findRentalBills", "{\"rentalBills\":[{\"rentalBillId\":77,\"status\":2}],\"nextPageAnchor\":5}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ReservationRecordActivity.actionActivity(host, 5L);
        ReservationRecordActivity records = Robolectric.buildActivity(ReservationRecordActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await();
        // row() lays the recycler out first, and the bound item view's parent is the recycler
        // itself.
        RecyclerView recycler = (RecyclerView) row(records, 0).itemView.getParent();
        TestServer.reply("/rental/findRentalBills", "{\"rentalBills\":[{\"rentalBillId\":78,\"status\":2}]}");
        // Two short scrolls in a row: the second comes while the next page is still pending and
        // must not start another load, or the adapter would hold 3 bills instead of 1 + 1 = 2.
        for (int i = 0; i < 2; i++) {
            recycler.smoothScrollBy(0, 1);
            recycler.stopScroll();
        }
        TestServer.await();
        assertEquals(2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void reservingAnOpenUnitInTheScheduleBooksItAndOpensTheBill() {
        FragmentLaunch list = openList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The appoint button inside the row, not the row itself, starts a FragmentLaunch hosting
        // ReserveFragment.
        row(list, 0).itemView.findViewById(R.id.tv_make_appoint).performClick();
        Intent reserveIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ReserveFragment.class.getName(), reserveIntent.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        // One day with two units, rule 101 and rule 102, differing in status.
        TestServer.reply("/rental/findRentalSiteWeekStatus", "{\"siteDays\":[{\"rentalDate\":1765929600000,\"siteRules\":["
                + "{\"id\":101,\"timeStep\":\"08:00\",\"price\":50,\"status\":1},{\"id\":102,\"timeStep\":\"09:00\",\"price\":50,\"status\":2}]}]}");
        FragmentLaunch reserve = Robolectric.buildActivity(FragmentLaunch.class, reserveIntent).setup().get();
        TestServer.await();
        // siteId 8 is the rentalSiteId of the site in the list reply.
        assertEquals("8", TestServer.lastParams("/rental/findRentalSiteWeekStatus").get("siteId"));

        ScheduleView schedule = reserve.findViewById(R.id.schedule_view);
        // Laid out and drawn once at 480 × 800 before any touch, so the grid has been measured and
        // rendered at that size.
        schedule.layout(0, 0, 480, 800);
        schedule.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (460, 130) form a tap; at this size that point lands on
        // unit 101, as the rules check below shows.
        schedule.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 460, 130, 0));
        schedule.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 460, 130, 0));
        // Idling lets the tap's handling finish before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TestServer.reply("/rental/addRentalBill", "{\"rentalBillId\":88}");
        reserve.findViewById(R.id.tv_reserve_confirm).performClick();
        TestServer.await();
        String rules = TestServer.lastParams("/rental/addRentalBill").get("rules");
        // The rules JSON is passed as the message, so a failure shows what was sent.
        assertTrue(rules, rules.contains("\"ruleId\":101"));
        Intent bill = shadowOf(reserve).getNextStartedActivity();
        // The new bill's id 88 from the reply is handed to the next screen.
        assertEquals(88L, bill.getSerializableExtra("rentalBillId"));
    }
}

/*
 * Exercises the meeting-room materials screen for an already booked bill, plus the order-record
 * list that leads to a bill's detail. open(deposit) starts ConferenceMaterialActivity through its
 * actionActivity with two rule ids, a site id and a bill JSON whose reservePrice is the deposit,
 * then waits for the item request that setUp answers with two priced items. In these tests a zero
 * deposit makes paying post the item bill and show a success dialog, while a deposit of 50 opens
 * ZLPayActivity with the server's order and finishes the screen. Pressing back asks before
 * cancelling the bill.
 */
package com.taltevo.android.vendor.modual.conference;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.modual.OrderRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meeting-room materials for a booked bill: items and total, invoice, pay or free, cancel on back. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceMaterialTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Projector at 20.5 and Screen at 10 give the starting total of 30.5 asserted below.
        TestServer.reply("/techpark/rental/findRentalSiteItems", "{\"siteItems\":[{\"itemName\":\"Projector\",\"itemPrice\":20.5},{\"itemName\":\"Screen\",\"itemPrice\":10}]}");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private ConferenceMaterialActivity open(double deposit) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The bill JSON is the last argument; only reservePrice varies, and rentalBillId 3 is what
        // the cancel request sends back.
        ConferenceMaterialActivity.actionActivity(host, "Room 1", new Long[]{31L, 32L}, 8L,
                "{\"rentalBillId\":3,\"reservePrice\":" + deposit + ",\"sitePrice\":100,\"communityId\":1,\"ownerId\":1,"
                        + "\"rentalSiteRules\":[{\"ruleDate\":1765929600000,\"amorpm\":0}]}");
        ConferenceMaterialActivity screen = Robolectric.buildActivity(ConferenceMaterialActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await();
        return screen;
    }

    @Test
    public void meetingRoomRecordsListTheBillsAndOpenOne() {
        TestServer.reply("/techpark/rental/findRentalBills", "{\"rentalBills\":[{\"rentalBillId\":3,\"reservePrice\":50,"
                + "\"rentalSiteRules\":[{\"ruleDate\":1765929600000,\"amorpm\":0}]}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderRecordActivity.actionActivity(host, "MEETINGROOM");
        OrderRecordActivity records = Robolectric.buildActivity(OrderRecordActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await();
        assertEquals("MEETINGROOM", TestServer.lastParams("/techpark/rental/findRentalBills").get("siteType"));
        ListView list = records.findViewById(R.id.order_record_list);
        shadowOf(list).populateItems();
        // reservePrice 50 is shown with one decimal place, 50.0.
        assertEquals("定金：￥50.0", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        shadowOf(list).performItemClick(0);
        assertEquals(ConferenceOrderDetailActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void freeBookingCountsItemsAndInvoiceAndBackCancelsTheBill() {
        ConferenceMaterialActivity screen = open(0);
        // The rule ids passed to actionActivity are sent as a JSON array.
        assertEquals("[31,32]", TestServer.lastParams("/techpark/rental/findRentalSiteItems").get("rentalSiteRuleIds"));
        assertEquals("总价：￥30.5", text(screen, R.id.tv_material_total_price));
        ListView items = screen.findViewById(R.id.site_list);
        shadowOf(items).populateItems();
        items.getChildAt(0).findViewById(R.id.btn_plus).performClick();
        // One plus on the first row raises Projector to 2: 20.5 × 2 + 10 = 51, shown without a
        // decimal part, unlike 30.5.
        assertEquals("总价：￥51", text(screen, R.id.tv_material_total_price));
        // Clicking sb_btn is what turns invoiceFlag to 1 in the bill sent below.
        screen.findViewById(R.id.sb_btn).performClick();

        // A null reply body; with a zero deposit the pay button posts the bill and shows the
        // success dialog, and no pay screen is started.
        TestServer.reply("/techpark/rental/addRentalItemBill", null);
        screen.findViewById(R.id.tv_pay).performClick();
        TestServer.await();
        Map<String, String> sent = TestServer.lastParams("/techpark/rental/addRentalItemBill");
        // Each item goes out with its count; Screen's price 10 is serialised as 10.0.
        assertEquals("[{\"itemPrice\":20.5,\"counts\":2,\"itemName\":\"Projector\"},{\"itemPrice\":10.0,\"counts\":1,\"itemName\":\"Screen\"}]",
                sent.get("rentalItems"));
        assertEquals("1", sent.get("invoiceFlag"));
        assertEquals("预订成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_explain)).getText().toString());

        TestServer.reply("/techpark/rental/cancelRentalBill", null);
        screen.onBackPressed();
        // Back shows a dialog first; its confirm button sends the cancel for bill 3 and finishes
        // the activity.
        Dialog giveUp = ShadowDialog.getLatestDialog();
        giveUp.findViewById(R.id.dialog_prompt_confirm).performClick();
        TestServer.await();
        assertEquals("3", TestServer.lastParams("/techpark/rental/cancelRentalBill").get("rentalBillId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void depositGoesToThePayScreenWithTheServersSignedOrder() {
        ConferenceMaterialActivity screen = open(50);
        // amount 70.5 differs from 50 + 30.5 = 80.5, which shows the pay screen takes the server's
        // amount.
        TestServer.reply("/techpark/rental/addRentalItemBill", "{\"amount\":70.5,\"orderType\":\"rental\",\"orderNo\":\"R-3\","
                + "\"signature\":\"sig\",\"appKey\":\"k\",\"timestamp\":1,\"randomNum\":2}");
        screen.findViewById(R.id.tv_pay).performClick();
        TestServer.await();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        ZLPayActivity payScreen = Robolectric.buildActivity(ZLPayActivity.class, pay).setup().get();
        assertEquals("70.5", ((TextView) payScreen.findViewById(R.id.tv_pay_amount)).getText().toString());
        // Handing over to the pay screen also finishes the materials screen.
        assertTrue(screen.isFinishing());
    }
}

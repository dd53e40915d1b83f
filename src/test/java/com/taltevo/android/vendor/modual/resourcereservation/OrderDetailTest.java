/*
 * Checks the rental bill detail screen: how one bill reply is rendered, paying an unpaid bill and
 * refetching it, confirming a free bill, and cancelling through a dialog. open() registers the
 * bill reply, starts OrderDetailActivity for bill 77 through its actionActivity and waits for the
 * fetch. Payments holds a static answer that a test sets to PAID before paying; tearDown puts it
 * back to UNPAID so it does not carry into the next test.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paymentservice.PaymentService;
import com.paymentservice.Payments;
import com.taltevo.android.R;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.modual.resourcereservation.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A rental bill's detail: status, goods, attachments; paying refetches it, a free one is confirmed, cancelling asks first. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private static final String BILL = "/rental/admin/getRentalBill";

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        Payments.answer(PaymentService.UNPAID);
        TestServer.stop();
    }

    /**
     * Fixed bill 77 with one item of count 2 and two attachments, one of attachmentType 3 with a
     * resourceUrl and one of attachmentType 0 with text only; only status and totalPrice vary.
     */
    private static String bill(int status, double total) {
        return "{\"rentalBillId\":77,\"orderNo\":\"B-77\",\"status\":" + status + ",\"totalPrice\":" + total + ",\"siteName\":\"Room 9\","
                + "\"siteItems\":[{\"itemName\":\"Tea\",\"counts\":2}],\"billAttachments\":[{\"attachmentType\":3,\"content\":\"x\","
                + "\"resourceUrl\":\"http://127.0.0.1/a.png\"},{\"attachmentType\":0,\"content\":\"Bring ID\"}]}";
    }

    private OrderDetailActivity open(String bill) {
        TestServer.reply(BILL, bill);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.actionActivity(host, 77L);
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await();
        return screen;
    }

    /** Buttons ignore a click within 500 ms of the clock's start (MildClickListener). */
    private static void click(Activity screen, int id) {
        // Idling a second moves the main looper's clock past that window, so the click is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidBillIsPaidThenRefetchedWithoutRepeatingItsAttachments() {
        OrderDetailActivity screen = open(bill(1, 0.29));
        assertEquals("Room 9", text(screen, R.id.tv_resource_name));
        assertEquals("待支付", text(screen, R.id.tv_order_status));
        assertEquals("￥0.29", text(screen, R.id.tv_order_price));
        // The text-only attachment is shown as the note, and the attachment container holds one
        // view.
        assertEquals("Bring ID", text(screen, R.id.tv_note));
        LinearLayout goods = screen.findViewById(R.id.layout_goods_list);
        assertEquals("×2", ((TextView) goods.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.attachment_resource_container)).getChildCount());

        TestServer.reply("/rental/addRentalItemBillV2", "{\"preOrderDTO\":{\"orderCommitToken\":\"ct-77\"}}");
        // Paying first posts addRentalItemBillV2; its orderCommitToken reply leads to
        // ZLPayActivity being started.
        click(screen, R.id.tv_goto_pay);
        TestServer.await();
        assertEquals("Android_Shenye", TestServer.lastParams("/rental/addRentalItemBillV2").get("clientAppName"));
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());

        // PAID and a bill with status 2 are set before the pay screen's button is clicked, so the
        // detail screen's refetch gets the completed status.
        Payments.answer(PaymentService.PAID);
        TestServer.reply(BILL, bill(2, 0.29));
        Robolectric.buildActivity(ZLPayActivity.class, pay).setup().get().findViewById(R.id.btn_pay).performClick();
        TestServer.await();
        // After the refetch the status text carries a prefix the first render lacked.
        assertEquals("订单状态：已完成", text(screen, R.id.tv_order_status));
        // Still one attachment view after rendering the refetched bill, not two.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.attachment_resource_container)).getChildCount());
    }

    @Test
    public void freeBillIsConfirmedAndCancellingAsksFirst() {
        // A totalPrice of 0 hides the pay button and leaves tv_confirm_order as the way to book.
        OrderDetailActivity screen = open(bill(1, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_goto_pay).getVisibility());
        TestServer.reply("/rental/addRentalItemBillV2", "{}");
        click(screen, R.id.tv_confirm_order);
        TestServer.await();
        AlertDialog booked = (AlertDialog) ShadowDialog.getLatestDialog();
        // An empty JSON reply is enough for the success dialog.
        assertEquals("预订成功", ((TextView) booked.findViewById(android.R.id.message)).getText().toString());

        click(screen, R.id.tv_cancel);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // tv_cancel only opens this question; nothing is sent until the positive button is
        // pressed.
        assertEquals("确定取消该订单吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        TestServer.reply("/rental/cancelRentalBill", null);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await();
        // The cancel goes to /rental/cancelRentalBill with bill 77.
        assertEquals("77", TestServer.lastParams("/rental/cancelRentalBill").get("rentalBillId"));
    }
}

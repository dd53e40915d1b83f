/*
 * Drives FlowCaseDetailActivity under Robolectric against TestServer, which is started before and
 * stopped after each test. openCase serves a case detail with one button named Go, opens the
 * screen for case 5 and checks the fetch and the rendered button. It then clicks the button. Each
 * test follows where that click leads: module 20100 at an accepting node opens an acceptance
 * screen, while reservation module 40050 either asks for an amount or starts a payment screen.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltevo.android.R;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.modual.propertyrepairflow.AcceptanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reservation flow case (route workflow/toDealDetail) and its buttons: the admin's amount, the user's payment. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowButtonsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * The reply is queued first so it is there when the screen, built by setup(), asks for the
     * case detail. Button id 9 is the id fireButton must send back, and moduleId, nodeParams and
     * stepType together decide what the click does.
     */
    private FlowCaseDetailActivity openCase(long moduleId, String customObject, String nodeParams, String stepType) {
        JsonObject button = new JsonObject();
        button.addProperty("id", 9);
        button.addProperty("buttonName", "Go");
        button.addProperty("flowStepType", stepType);
        JsonArray buttons = new JsonArray();
        buttons.add(button);
        JsonObject detail = new JsonObject();
        detail.addProperty("moduleId", moduleId);
        detail.addProperty("customObject", customObject);
        // customObject and currNodeParams are added as strings, so the reply carries them as JSON
        // text or plain words such as unpaid, not as nested objects.
        detail.addProperty("currNodeParams", nodeParams);
        detail.add("buttons", buttons);
        TestServer.reply("/flow/getFlowCaseDetailByIdV2", detail.toString());
        // flowCaseId is a long extra of 5; the assertion below expects it as the text "5" in the
        // request params.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowCaseDetailActivity.class)
                .putExtra("flowCaseId", 5L).putExtra("moduleId", moduleId);
        FlowCaseDetailActivity screen = Robolectric.buildActivity(FlowCaseDetailActivity.class, intent).setup().get();
        TestServer.await();
        assertEquals("5", TestServer.lastParams("/flow/getFlowCaseDetailByIdV2").get("flowCaseId"));
        LinearLayout buttonViews = screen.findViewById(R.id.layout_buttons);
        assertEquals("Go", ((Button) buttonViews.getChildAt(0)).getText().toString());
        buttonViews.getChildAt(0).performClick();
        return screen;
    }

    private FlowCaseDetailActivity openReservation(String nodeParams, String stepType) {
        // orderId 77 inside customObject is the value the amount test expects back as the bill id.
        return openCase(40050, "{\"orderId\":\"77\"}", nodeParams, stepType);
    }

    @Test
    public void repairAcceptanceFiresTheButtonWithTheApplicantsRemark() {
        FlowCaseDetailActivity screen = openCase(20100, "{\"id\":3,\"ownerId\":1,\"ownerType\":1}",
                "{\"nodeType\":\"ACCEPTING\"}", "approve_step");
        // The accepting node with approve_step opens AcceptanceActivity for a result.
        Intent accept = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AcceptanceActivity.class.getName(), accept.getComponent().getClassName());
        AcceptanceActivity acceptance = Robolectric.buildActivity(AcceptanceActivity.class, accept).setup().get();
        ((EditText) acceptance.findViewById(R.id.et_content)).setText("Fixed, thanks");
        acceptance.findViewById(R.id.btn_confirm).performClick();
        // Queued before the result goes back, because handing the acceptance result to the case
        // screen is what sends fireButton.
        TestServer.reply("/flow/fireButton", null);
        shadowOf(screen).receiveResult(accept, Activity.RESULT_OK, shadowOf(acceptance).getResultIntent());
        TestServer.await();
        assertEquals("9", TestServer.lastParams("/flow/fireButton").get("buttonId"));
        assertEquals("Fixed, thanks", TestServer.lastParams("/flow/fireButton").get("content"));
    }

    @Test
    public void adminAmountIsSentInWholeFen() {
        // An unpaid node with no_step opens an amount dialog. 0.29 must arrive as 29, whole fen,
        // so the conversion cannot just truncate 0.29 * 100, which as a double is just under 29.
        openReservation("unpaid", "no_step");
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("0.29");
        TestServer.reply("/rental/changeRentalBillPayInfo", null);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await();
        assertEquals("29", TestServer.lastParams("/rental/changeRentalBillPayInfo").get("amount"));
        assertEquals("77", TestServer.lastParams("/rental/changeRentalBillPayInfo").get("id"));
    }

    @Test
    public void unpaidReminderPaysTheServersOrderAndAFailedPaymentIsReported() {
        // Queued before opening, since the reminder_step click asks for the bill's pay info before
        // ZLPayActivity starts.
        TestServer.reply("/rental/getRentalBillPayInfoV2", "{\"orderCommitToken\":\"ct-77\"}");
        FlowCaseDetailActivity screen = openReservation("unpaid", "reminder_step");
        TestServer.await();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ZLPayActivity.class.getName(), pay.getComponent().getClassName());
        ZLPayActivity payScreen = Robolectric.buildActivity(ZLPayActivity.class, pay).setup().get();
        payScreen.findViewById(R.id.btn_pay).performClick();
        // Runs the main looper's pending work so the failure notice is showing before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.support.v7.app.AlertDialog notice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("支付失败，请重试", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Depth-first search in child order that returns the first EditText, the view itself included,
     * or null when the tree holds none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

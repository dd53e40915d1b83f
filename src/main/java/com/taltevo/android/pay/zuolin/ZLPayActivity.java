/*
 * Both entry points end in start(), which puts a serializable command into the intent. onCreate
 * reads it back and shows the subject, or the order number when the subject is null. The pay
 * button calls PaymentService.pay, reports the returned status and finishes. Back reports
 * CANCELLED. notifyResult sends the payment_notifier broadcast and posts a PaymentNotifyEvent, and
 * sends pay_success only when the status is PAID.
 */
package com.taltevo.android.pay.zuolin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.paymentservice.PaymentService;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.sdk.widget.Res;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's pay screen: pays a server-signed order through the payment service and tells the
 * caller the outcome (payment_notifier broadcast, PaymentNotifyEvent, and pay_success when paid).
 */
public class ZLPayActivity extends BaseFragmentActivity {
    private static final String KEY_CMD = "key_pay_cmd";
    /**
     * Set in onCreate and read by the pay click and notifyResult, which assume it is non-null.
     */
    private JsZlPayCmd cmd;

    public static void actionActivity(Context context, String orderType, String name, String description, String amount,
                                      String orderNo, String signature, String appKey, Long timestamp, Integer randomNum) {
        JsZlPayCmd cmd = new JsZlPayCmd();
        cmd.orderType = orderType;
        cmd.subject = name;
        cmd.body = description;
        cmd.totalFee = amount;
        cmd.orderNo = orderNo;
        cmd.signature = signature;
        cmd.appKey = appKey;
        // The command's timestamp and randomNum are primitives, so null arguments become 0 instead
        // of failing on unboxing. The V2 pay path passes null for both.
        cmd.timestamp = timestamp == null ? 0 : timestamp;
        cmd.randomNum = randomNum == null ? 0 : randomNum;
        start(context, cmd);
    }

    public static void jsPay(Activity activity, JsZlPayCmd cmd) {
        start(activity, cmd);
    }

    private static void start(Context context, JsZlPayCmd cmd) {
        Intent intent = new Intent(context, ZLPayActivity.class);
        intent.putExtra(KEY_CMD, cmd);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout(this, "activity_zl_pay"));
        // The command is rebuilt from the intent's serialized extra.
        cmd = (JsZlPayCmd) getIntent().getSerializableExtra(KEY_CMD);
        ((TextView) findViewById(Res.id(this, "tv_pay_subject"))).setText(cmd.subject == null ? cmd.orderNo : cmd.subject);
        ((TextView) findViewById(Res.id(this, "tv_pay_amount"))).setText(cmd.totalFee == null ? "" : cmd.totalFee);
        findViewById(Res.id(this, "btn_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PaymentService.pay returns the status; any status other than PAID also shows a
                // toast.
                int status = PaymentService.pay(cmd.orderType, cmd.orderNo, cmd.totalFee, cmd.signature, cmd.appKey, cmd.timestamp, cmd.randomNum);
                if (status != PaymentService.PAID) {
                    ToastManager.showToastShort(ZLPayActivity.this, Res.string(ZLPayActivity.this, "pay_not_paid"));
                }
                // The outcome is reported before finish, so listeners get it while this screen is
                // closing.
                notifyResult(status);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // CANCELLED is reported first; the default back handling then closes the screen.
        notifyResult(PaymentService.CANCELLED);
        super.onBackPressed();
    }

    private void notifyResult(int status) {
        Intent intent = new Intent("com.taltevo.android.shenye.localaction.payment_notifier");
        intent.putExtra("payment_order_no", cmd.orderNo);
        intent.putExtra("payment_status_key", status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // pay_success is an extra broadcast for PAID only; payment_notifier carries every status.
        if (status == PaymentService.PAID) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.taltevo.android.shenye.localaction.pay_success"));
        }
        // Event subscribers get the same order number and status as the broadcast.
        EventBus.getDefault().post(new PaymentNotifyEvent(cmd.orderNo, status));
    }
}

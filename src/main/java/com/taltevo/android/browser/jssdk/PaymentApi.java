/*
 * Forwards a page's payment request to ZLPayActivity and keeps that page's JS context in a map
 * keyed by order number until a local broadcast reports the order's status. The receiver
 * registered in the constructor looks up the context by order number and answers it with cancel,
 * fail or success. Pending contexts are answered only by that receiver or by onRecycle, which
 * sends each an error and unregisters the receiver.
 */
package com.taltevo.android.browser.jssdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.pay.PayConstant;
import com.taltevo.android.pay.zuolin.JsZlPayCmd;
import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PaymentApi extends ApiWrapper {

    private static final String TAG = PaymentApi.class.getSimpleName();

    /**
     * Field initializers run right after super returns, so the receiver and the order map already
     * exist when the receiver is registered here.
     */
    public PaymentApi(FeatureProxy proxy) {
        super(proxy);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mPaymentStatusReceiver
                        , new IntentFilter("com.taltevo.android.shenye.localaction.payment_notifier"));
    }

    /**
     * Pending payments are keyed by order number. A second call with the same number replaces the
     * earlier context, which then gets no callback.
     */
    private HashMap<String, JsContext> order = new HashMap<String, JsContext>();

    /**
     * Any missing or mistyped field fails the call and returns before anything is stored, so a
     * rejected request never waits for a broadcast.
     */
    @JsInterface({RunOnType.UI_THREAD})
    @Deprecated
    public void zlPay(JsContext jsContext) {
        JsZlPayCmd payCmd = new JsZlPayCmd();
        try {
            JSONObject arg = jsContext.getArg();
            payCmd.subject = arg.getString("subject");
            payCmd.body = arg.getString("body");
            payCmd.totalFee = arg.getString("total_fee");
            payCmd.orderNo = arg.getString("out_trade_no");
            payCmd.jsCode = arg.getInt("order_type");
            // The numeric order_type is kept in jsCode and also converted through
            // PayConstant.OrderType into the orderType that is sent on.
            payCmd.orderType = PayConstant.OrderType.getCode(payCmd.jsCode);
            payCmd.signature = arg.getString("signature");
            payCmd.appKey = arg.getString("app_key");
            payCmd.timestamp = arg.getLong("timestamp");
            payCmd.randomNum = arg.getInt("random_num");
        } catch (JSONException e) {
            ELog.e(TAG, "param error");
            jsContext.fail();
            return;
        }

        // The context is stored before the payment screen starts, so a status broadcast for this
        // order number finds it whenever it arrives.
        order.put(payCmd.orderNo, jsContext);
        ZLPayActivity.jsPay(getActivity(), payCmd);
    }

    /**
     * Reads the same fields as zlPay. Nothing is answered here; the JS call completes only from
     * the status receiver or from recycle.
     */
    @JsInterface({RunOnType.UI_THREAD})
    public void pay(JsContext jsContext) {
        JsZlPayCmd payCmd = new JsZlPayCmd();
        try {
            JSONObject arg = jsContext.getArg();
            payCmd.subject = arg.getString("subject");
            payCmd.body = arg.getString("body");
            payCmd.totalFee = arg.getString("total_fee");
            payCmd.orderNo = arg.getString("out_trade_no");
            // Unlike zlPay, order_type is read as a string and passed through without
            // PayConstant.OrderType conversion.
            payCmd.orderType = arg.getString("order_type");
            payCmd.signature = arg.getString("signature");
            payCmd.appKey = arg.getString("app_key");
            payCmd.timestamp = arg.getLong("timestamp");
            payCmd.randomNum = arg.getInt("random_num");
        } catch (JSONException e) {
            ELog.e(TAG, "param error");
            jsContext.fail();
            return;
        }

        order.put(payCmd.orderNo, jsContext);
        ZLPayActivity.jsPay(getActivity(), payCmd);
    }

    @Override
    protected void onRecycle() {
        // The parent's recycle runs first here. Pending payments then get an error callback, and
        // the receiver is unregistered so later broadcasts no longer reach this feature.
        super.onRecycle();
        if (order.size() > 0) {
            for (Map.Entry<String, JsContext> jsContextEntry :
                    order.entrySet()) {
                jsContextEntry.getValue().error(null, null, true);
            }
            order.clear();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPaymentStatusReceiver);
    }

    protected BroadcastReceiver mPaymentStatusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must match exactly, case included, unlike the case-insensitive check in
            // DeviceApi.
            if (intent != null && intent.getAction().equals("com.taltevo.android.shenye.localaction.payment_notifier")) {
                Bundle b = intent.getExtras();
                // A missing order number reads as null and skips the lookup, so no pending context
                // is touched.
                String orderNo = b.getString("payment_order_no");
                // Bundle.getInt returns 0 when the key is absent, so a broadcast without a status
                // reaches the success case for a known order.
                int orderStatus = b.getInt("payment_status_key");

                ELog.d(TAG, "orderNo = " + orderNo + ", orderStatus = " + orderStatus);

                // The context is removed before the callback, so a repeated broadcast for the same
                // order is ignored. A status other than -2, -1 or 0 removes it without any
                // callback.
                if (orderNo != null) {
                    JsContext jsContext = order.get(orderNo);
                    if (jsContext != null) {
                        order.remove(orderNo);
                        // -2: cancelled, -1: failed, 0: succeeded
                        switch (orderStatus) {
                            case -2:
                                jsContext.cancel();
                                break;
                            case -1:
                                jsContext.fail();
                                break;
                            case 0:
                                jsContext.success(new JSONObject());
                                break;
                        }
                    }
                }
            }
        }
    };
}

package com.taltevo.android.pay;

import android.content.Context;

import com.taltevo.android.pay.zuolin.ZLPayActivity;
import com.taltevo.rest.order.PreOrderDTO;

/** Opens the pay screen for an order; the result comes back as a PaymentNotifyEvent. */
public class ZlPayManager {
    private static ZlPayManager instance;

    public static synchronized ZlPayManager getInstance() {
        if (instance == null) {
            instance = new ZlPayManager();
        }
        return instance;
    }

    public void pay(Context context, ZlPayOrderInfoDTO order) {
        ZLPayActivity.actionActivity(context, order.orderType, order.subject, order.body, order.totalFee, order.orderNo,
                order.signature, order.appKey, order.timestamp, order.randomNum);
    }

    /** A V2 order is identified by its commit token only. */
    public void pay(Context context, PreOrderDTO order) {
        ZLPayActivity.actionActivity(context, null, null, null, null, order.getOrderCommitToken(), null, null, null, null);
    }
}

package com.taltevo.android.pay;

/** Posted on the EventBus by the pay screen; status -2 cancelled, -1 failed, 0 paid. */
public class PaymentNotifyEvent {
    private final String orderNo;
    private final int status;

    public PaymentNotifyEvent(String orderNo, int status) {
        this.orderNo = orderNo;
        this.status = status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }
}

package com.paymentservice;

/** Test-only switch of the payment stand-in's answer. */
public class Payments {
    public static void answer(int status) {
        PaymentService.setAnswer(status);
    }
}

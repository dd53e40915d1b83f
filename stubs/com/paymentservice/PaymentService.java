// Stand-in for the payment service that the app's pay screen (ZLPayActivity) calls. It answers
// every order as unpaid; only a test may set another answer (setAnswer), from the test tree.
package com.paymentservice;

import java.util.ArrayList;
import java.util.List;

public class PaymentService {
    /** Status codes of an answer: paid, failed (unpaid), cancelled. */
    public static final int PAID = 0;
    public static final int UNPAID = -1;
    public static final int CANCELLED = -2;

    private static int answer = UNPAID;
    /** Each order asked, as "orderNo amount signature". */
    public static final List<String> orders = new ArrayList<String>();

    public static int pay(String orderType, String orderNo, String amount, String signature, String appKey, Long timestamp, Integer randomNum) {
        orders.add(orderNo + " " + amount + " " + signature);
        return answer;
    }

    static void setAnswer(int status) {
        answer = status;
    }
}

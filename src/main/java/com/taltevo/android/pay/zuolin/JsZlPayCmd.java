package com.taltevo.android.pay.zuolin;

import java.io.Serializable;

/** A server-signed order that a web page asks the pay screen to pay. */
public class JsZlPayCmd implements Serializable {
    public String subject;
    public String body;
    public String totalFee;
    public String orderNo;
    public int jsCode;
    public String orderType;
    public String signature;
    public String appKey;
    public long timestamp;
    public int randomNum;
}

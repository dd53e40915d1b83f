package com.taltevo.android.pay;

public class PayConstant {

    /** Order types the pay screen accepts; jsCode is the number a web page sends for it. */
    public enum OrderType {
        DIANSHANG("dianshang", 1);

        private final String code;
        private final int jsCode;

        OrderType(String code, int jsCode) {
            this.code = code;
            this.jsCode = jsCode;
        }

        public String getCode() {
            return code;
        }

        public static String getCode(int jsCode) {
            for (OrderType type : values()) {
                if (type.jsCode == jsCode) {
                    return type.code;
                }
            }
            return null;
        }
    }
}

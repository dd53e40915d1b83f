package com.taltevo.android.tools;

import java.math.BigDecimal;

public class MathUtils {

    /** Rounds half up to the given number of decimal places. */
    public static float floatDigitsAfterPoint(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}

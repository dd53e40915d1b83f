/*
 * Adds doubles through BigDecimal.valueOf, which uses each double's shortest decimal text, so 0.1
 * + 0.2 gives 0.3.
 */
package com.taltevo.android.tools;

import java.math.BigDecimal;

public class DoubleUtils {

    /** Sum without binary rounding error (0.1 + 0.2 = 0.3). */
    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }
}

/*
 * Screen-metric helpers that give the display width in pixels and convert dp to pixels by the
 * display density.
 */
package com.taltevo.android.sdk.widget.utils;

import android.content.Context;

public class WidgetUtils {

    public static int displayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

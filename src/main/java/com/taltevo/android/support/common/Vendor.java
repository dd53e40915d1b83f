package com.taltevo.android.support.common;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.tools.TimeUtils;

public class Vendor {

    /** "© <year> <app name>". */
    public static String copyright() {
        return "© " + TimeUtils.getYear() + " " + TaltevoApp.getContext().getApplicationInfo().loadLabel(TaltevoApp.getContext().getPackageManager());
    }
}

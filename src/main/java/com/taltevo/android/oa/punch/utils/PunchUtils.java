package com.taltevo.android.oa.punch.utils;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.oa.punch.fragment.PunchFragment;

/** Route target of the punch clock tool: opens the punch screen. */
public class PunchUtils {
    public static void actionpunchClockTool(Context context, Bundle extras) {
        PunchFragment.actionActivity(context, extras);
    }
}

package com.taltevo.android.vendor.modual.elecscreen;

import android.content.Context;

import com.taltevo.android.vendor.modual.conference.ConferenceOrderDetailActivity;

/** A booked bill of this site type; shown like a meeting-room bill. */
public class ElecScreenOrderDetailActivity extends ConferenceOrderDetailActivity {

    public static void actionActivity(Context context, String json) {
        start(context, ElecScreenOrderDetailActivity.class, json);
    }
}

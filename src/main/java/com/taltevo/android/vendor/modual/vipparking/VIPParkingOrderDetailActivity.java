package com.taltevo.android.vendor.modual.vipparking;

import android.content.Context;

import com.taltevo.android.vendor.modual.conference.ConferenceOrderDetailActivity;

/** A booked bill of this site type; shown like a meeting-room bill. */
public class VIPParkingOrderDetailActivity extends ConferenceOrderDetailActivity {

    public static void actionActivity(Context context, String json) {
        start(context, VIPParkingOrderDetailActivity.class, json);
    }
}

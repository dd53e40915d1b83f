package com.taltevo.android.sdk.widget.schedule;

import android.util.SparseArray;

import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;

import java.util.HashMap;

/** Supplies ScheduleView's data on every draw: row labels, column labels, events by key, corner text. */
public interface IScheduleLoader {
    SparseArray<String> onIndexLoader();

    SparseArray<String> onCloumnLoader();

    HashMap<String, ScheduleEvent> onOriginLoader();

    String onContextDisplayLoader();
}

package com.taltevo.android.sdk.widget.schedule.model;

/** One cell of a ScheduleView. */
public class ScheduleEvent {
    public enum Status {IDLE, CONFLICT, ACTIVE, DISABLE}

    public Status status;
    public String display;
}

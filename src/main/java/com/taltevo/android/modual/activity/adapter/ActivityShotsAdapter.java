/*
 * Lists ActivityDTO rows from a list it keeps by reference, inflating a row layout only when no
 * view is offered for reuse. getView fills the subject, a second line taken from describe(), and
 * an enrolment count. Subclasses change only the second line by overriding describe().
 */
package com.taltevo.android.modual.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.Res;
import com.taltevo.rest.activity.ActivityDTO;

import java.util.List;

/**
 * Activity rows: subject, place and time, and the enrolment count.
 */
public class ActivityShotsAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's list itself, not a copy; size and items are read from it on every call.
     */
    private List<ActivityDTO> mActivities;

    public ActivityShotsAdapter(Context context, List<ActivityDTO> activities) {
        mContext = context;
        mActivities = activities;
    }

    @Override
    public int getCount() {
        return mActivities.size();
    }

    @Override
    public ActivityDTO getItem(int position) {
        return mActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are refilled below, so every field must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "list_item_activity_shot"), parent, false);
        }
        // A null enroll user count is shown as 0 in the count text.
        ActivityDTO activity = getItem(position);
        ((TextView) convertView.findViewById(Res.id(mContext, "tv_subject"))).setText(activity.getSubject());
        ((TextView) convertView.findViewById(Res.id(mContext, "tv_location"))).setText(describe(activity));
        ((TextView) convertView.findViewById(Res.id(mContext, "tv_count"))).setText(mContext.getString(
                Res.string(mContext, "activity_enroll_count_for_single"), activity.getEnrollUserCount() == null ? 0 : activity.getEnrollUserCount()));
        return convertView;
    }

    /**
     * Hook for the second row line; by default only the location.
     */
    protected String describe(ActivityDTO activity) {
        return activity.getLocation();
    }
}

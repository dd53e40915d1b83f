package com.taltevo.android.modual.activity.adapter;

import android.content.Context;

import com.taltevo.rest.activity.ActivityDTO;

import java.util.List;

/**
 * Activity rows of the enterprise build: the second line also gives the start time.
 */
public class ActivityShotsForEnterpriseAdapter extends ActivityShotsAdapter {

    public ActivityShotsForEnterpriseAdapter(Context context, List<ActivityDTO> activities) {
        super(context, activities);
    }

    @Override
    protected String describe(ActivityDTO activity) {
        return activity.getStartTime() + "  " + activity.getLocation();
    }
}

/*
 * Inflates the list_header_forum header and wires its two rows so that tapping one opens the
 * nearby activities screen and tapping the other opens the nearby groups screen. This object is
 * the click listener for both rows. Its single onClick tells them apart by comparing the tapped
 * view's id with the two ids looked up again by name. The header is made visible on construction,
 * and visible is private, so it stays that way.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.modual.activity.NearByActivitiesActivity;
import com.taltevo.android.modual.nearby.NearbyGroupsFragment;
import com.taltevo.android.sdk.widget.Res;

public class NearbyView implements View.OnClickListener {

    private View mView;
    private Context mContext;

    public NearbyView(Context context) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(Res.layout(context, "list_header_forum"), null);
        mView.findViewById(Res.id(context, "layout_activities_nearby")).setOnClickListener(this);
        mView.findViewById(Res.id(context, "layout_clubs_nearby")).setOnClickListener(this);
        visible(true);
    }

    public View getView() {
        return mView;
    }

    private void visible(boolean value) {
        if (value) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int resIdOfActivity = Res.id(mContext, "layout_activities_nearby");
        int resIdOfClub = Res.id(mContext, "layout_clubs_nearby");

        // Ids are resolved by name at click time rather than stored. A click from any view other
        // than these two rows falls through both branches and does nothing.
        if (v.getId() == resIdOfActivity) {
            NearByActivitiesActivity.actionActivity(mContext);

        } else if (v.getId() == resIdOfClub) {
            NearbyGroupsFragment.actionActivity(mContext);

        }

    }
}

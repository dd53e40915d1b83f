/*
 * Activity that opens CommunityMatchingFragment, whose class name it passes under
 * KEY_FRAGMENT_NAME, and ends in one of two ways: returnResult sends RESULT_OK with the chosen
 * CommunityDTO as JSON, or notInService shows a toast and finishes. The caller gets the result in
 * onActivityResult under the request code it gave.
 */
package com.taltevo.android.community;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.community.fragment.CommunityMatchingFragment;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.address.CommunityDTO;

/**
 * Hosts CommunityMatchingFragment and returns the community picked, as JSON in KEY_COMMUNITY.
 */
public class CommunityChoosenActivity extends FragmentLaunch {
    public static final String KEY_COMMUNITY = "key_community";

    public static void actionActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CommunityChoosenActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, CommunityMatchingFragment.class.getName());
        activity.startActivityForResult(intent, requestCode);
    }

    public void returnResult(CommunityDTO dto) {
        Intent data = new Intent();
        // The DTO travels as a JSON string, so the caller must parse KEY_COMMUNITY back into a
        // CommunityDTO.
        data.putExtra(KEY_COMMUNITY, GsonHelper.toJson(dto));
        setResult(RESULT_OK, data);
        finish();
    }

    public void notInService() {
        ToastManager.showToastShort(this, Res.string(this, "community_not_in_service"));
        // No setResult first, so the caller receives the default RESULT_CANCELED with no data.
        finish();
    }
}

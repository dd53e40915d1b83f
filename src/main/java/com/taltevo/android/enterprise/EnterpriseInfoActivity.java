package com.taltevo.android.enterprise;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.enterprise.fragment.EnterpriseDetailFragment;

/**
 * Hosts EnterpriseDetailFragment; a change of the user's enterprise status is passed back as
 * RESULT_OK.
 */
public class EnterpriseInfoActivity extends FragmentLaunch {

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, EnterpriseInfoActivity.class);
        intent.putExtra(KEY_FRAGMENT_NAME, EnterpriseDetailFragment.class.getName());
        context.startActivity(intent);
    }

    public void onEnterpriseContactsStatusChanged() {
        setResult(RESULT_OK);
    }
}

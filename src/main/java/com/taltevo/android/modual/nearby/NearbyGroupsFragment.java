/*
 * Offers a static launcher that opens this fragment through FragmentLaunch; nothing else is added
 * here.
 */
package com.taltevo.android.modual.nearby;

import android.content.Context;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * The forum header's "clubs nearby" entry.
 */
public class NearbyGroupsFragment extends BaseFragment {

    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, NearbyGroupsFragment.class);
    }
}

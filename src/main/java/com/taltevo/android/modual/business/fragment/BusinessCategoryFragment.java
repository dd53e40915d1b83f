package com.taltevo.android.modual.business.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/** Route target with the route's extras as arguments; its screen is not part of this app. */
public class BusinessCategoryFragment extends BaseFragment {
    public static void actionActivity(Context context, Bundle extras) {
        FragmentLaunch.launch(context, BusinessCategoryFragment.class.getName(), extras);
    }
}

/*
 * Hosts HotlinesFragment in FragmentLaunch by filling in the fragment name itself.
 */
package com.taltevo.android.modual.hotlines;

import android.os.Bundle;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;

/**
 * Route "park-service/hot-line": hosts HotlinesFragment.
 */
public class HotlinesActivity extends FragmentLaunch {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which reads this extra to pick the fragment.
        getIntent().putExtra(KEY_FRAGMENT_NAME, HotlinesFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}

package com.taltevo.android.vendor.main.fragment;

import com.taltevo.android.base.BaseFragment;

/**
 * The account tab's settings entry (FragmentLaunch target); it has no settings of its own yet.
 */
public class SettingsFragment extends BaseFragment {
}

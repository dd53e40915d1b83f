package com.taltevo.android.oa.filemanager.fragment;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/** Route target with the route's extras as arguments; its screen is not part of this app. */
public class FileManagerViewerFragment extends BaseFragment {
    public static void launcherFragment(Context context, Bundle extras) {
        FragmentLaunch.launch(context, FileManagerViewerFragment.class.getName(), extras);
    }
}

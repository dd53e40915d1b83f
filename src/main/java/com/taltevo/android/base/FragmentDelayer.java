/*
 * Stands in for a pager page with just a centred icon. The first time the page has a view and is
 * visible, it adds the real fragment, built by class name with the saved arguments, to its own
 * container. onActivityCreated covers a page that is already visible, and setUserVisibleHint
 * covers one scrolled to later. load checks the child fragment manager, so repeated triggers add
 * the real fragment only once.
 */
package com.taltevo.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevo.android.R;

/**
 * Pager placeholder: shows an icon and creates the real fragment (class name + arguments) only
 * once its page is first shown.
 */
public class FragmentDelayer extends Fragment {
    /**
     * Argument keys under which newInstance stores the icon, the class name and the real
     * fragment's arguments.
     */
    private static final String KEY_ICON = "delayer-icon";
    private static final String KEY_CLASS = "delayer-class";
    private static final String KEY_ARGS = "delayer-args";

    public static FragmentDelayer newInstance(int icon, String className, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ICON, icon);
        bundle.putString(KEY_CLASS, className);
        bundle.putBundle(KEY_ARGS, args);
        FragmentDelayer fragment = new FragmentDelayer();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Fixed id so that load can find and fill this container through the child fragment
        // manager.
        root.setId(R.id.fragment_delayer_container);
        ImageView icon = new ImageView(inflater.getContext());
        icon.setImageResource(getArguments().getInt(KEY_ICON));
        root.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles a page that was already visible when created, whose hint arrived before the view
        // existed.
        if (getUserVisibleHint()) load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint may arrive before onCreateView. The view check then leaves loading to
        // onActivityCreated.
        if (isVisibleToUser && getView() != null) load();
    }

    private void load() {
        // A fragment is already in the container, so nothing is created again.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_delayer_container) != null) return;
        Fragment real = Fragment.instantiate(getContext(), getArguments().getString(KEY_CLASS),
                getArguments().getBundle(KEY_ARGS));
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_delayer_container, real).commit();
    }
}

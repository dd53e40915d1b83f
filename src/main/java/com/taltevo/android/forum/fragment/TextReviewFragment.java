/*
 * Shows a text passed through its launch arguments in a scrolling, selectable view.
 */
package com.taltevo.android.forum.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/**
 * Shows a message's text full screen, selectable.
 */
public class TextReviewFragment extends BaseFragment {
    private static final String KEY_TEXT = "key_text";

    /**
     * The text travels in the fragment's argument bundle and is read back in onCreateView.
     */
    public static void action(Context context, String text) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEXT, text);
        FragmentLaunch.launch(context, TextReviewFragment.class.getName(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        TextView textView = new TextView(getActivity());
        // Selection lets the reader copy parts of the text, and the scroll view handles text
        // longer than the screen.
        textView.setTextIsSelectable(true);
        // Size 20 is in scaled pixels.
        textView.setTextSize(20);
        textView.setText(getArguments().getString(KEY_TEXT));
        scrollView.addView(textView);
        return scrollView;
    }
}

/*
 * Builds a tappable header from the action_bar_main layout that shows the current display alias in
 * its tv_addr text and passes any tap on the whole view to an optional OnClick callback. On the
 * RESIDENT platform, a down-arrow drawable is added to the right of the text. The constructor
 * fills the text once, and callers run update again whenever the alias should be re-read.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.Platform;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.Res;

public class CurrentAccountInfoView {

    private OnClick mListener;

    private View mView;

    private TextView tvAddr;

    public CurrentAccountInfoView(Context context, OnClick listener) {
        mListener = listener;

        mView = LayoutInflater.from(context).inflate(Res.layout(context, "action_bar_main"), null);
        tvAddr = (TextView) mView.findViewById(Res.id(context, "tv_addr"));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null. In that case, taps are ignored.
                if (mListener != null)
                    mListener.onClick();
            }
        });

        switch (Platform.fromCode(TaltevoApp.getBuildConfigs().platform)) {
            case RESIDENT:
                tvAddr.setCompoundDrawablesWithIntrinsicBounds(0, 0, Res.drawable(context, "ic_arrow_down"), 0);
                break;
            default:
                break;
        }

        // Fills the alias right away, so the view shows it as soon as getView is first added.
        update();
    }

    public View getView() {
        return mView;
    }

    public void update() {
        // The alias is read again on every call. requestLayout lets the bar resize when the new
        // text is longer or shorter.
        tvAddr.setText(SceneHelper.getDisplayAlias());
        mView.requestLayout();
    }

    public interface OnClick {
        void onClick();
    }

}

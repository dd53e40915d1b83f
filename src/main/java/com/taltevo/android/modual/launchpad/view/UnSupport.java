/*
 * Placeholder launchpad block that inflates a fixed layout and shows a short toast when tapped;
 * bindView does nothing, and onDestroy only drops the view reference.
 */
package com.taltevo.android.modual.launchpad.view;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.sdk.widget.Res;

public class UnSupport extends LaunchPadBaseView implements View.OnClickListener {
    private View view;

    public UnSupport(FragmentActivity context, Handler uiHandler, PostHandler postHandler) {
        super(context, uiHandler, postHandler);
    }

    @Override
    public View newView() {
        view = LayoutInflater.from(mContext).inflate(Res.layout(mContext, "launchpad_layout_unsupport"), null);
        // The whole inflated view is the tap target.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void bindView() {

    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onClick(View v) {
        // The toast text is a literal string, not a resource.
        ToastManager.showToastShort(mContext, "UnSupport");
    }
}

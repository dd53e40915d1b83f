package com.taltevo.android.modual.launchpad.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The blank separator the layout controller puts below a group.
 */
public class Divider {
    private final View mView;

    public Divider(Context context, int height) {
        mView = new View(context);
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    public View getView() {
        return mView;
    }
}

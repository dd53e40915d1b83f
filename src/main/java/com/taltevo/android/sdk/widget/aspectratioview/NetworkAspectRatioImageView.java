package com.taltevo.android.sdk.widget.aspectratioview;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** Network image whose height follows its width by the ratio its {@link Config} gives. */
public class NetworkAspectRatioImageView extends NetworkImageView {

    /** widthPerHeight: the width as a multiple of the height (3 gives a 3:1 picture). */
    public static class Config {
        final int widthPerHeight;

        public Config(int widthPerHeight) {
            this.widthPerHeight = widthPerHeight;
        }
    }

    private Config mConfig;

    public NetworkAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(Config config) {
        mConfig = config;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mConfig == null || mConfig.widthPerHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width / mConfig.widthPerHeight, MeasureSpec.EXACTLY));
    }
}

/*
 * Draws a centred row of dots, one per page, and fills the dot for the current page. The pager is
 * attached through setViewPager, and its page events then drive the view. onPageSelected maps any
 * pager position onto the dot count, so a pager whose positions run past the count still lands on
 * a valid dot. Scroll-state changes are passed to an optional listener as a single moving or
 * not-moving flag.
 */
package com.taltevo.android.sdk.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a pager, the current one filled; the page count is set by the owner, so a
 * pager cycling past the end wraps (position % count). Reports whether the pager is being moved.
 */
public class CyclicCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius = 8;
    private int mCount;
    private int mCurrent;
    private OnPageScrollStateChanged mListener;

    public CyclicCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollStateChangedListener(OnPageScrollStateChanged listener) {
        mListener = listener;
    }

    public void setCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
    }

    public void setPageColor(int color) {
        mPagePaint.setColor(color);
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    /**
     * The listener is removed before it is added, so calling this again on the same pager does not
     * register it twice. The direct onPageSelected call marks the starting dot without waiting for
     * the pager to report a selection.
     */
    public void setViewPager(ViewPager pager, int initialPosition) {
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(initialPosition);
        onPageSelected(initialPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot centres are three radii apart. The first centre is placed so the whole row is
        // centred: with width 100, radius 8 and 3 dots, the step is 24, x is (100 - 48) / 2 = 26,
        // and the centres fall at 26, 50 and 74.
        float step = mRadius * 3;
        float x = (getWidth() - step * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, i == mCurrent ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo folds positions into the dot range, so position 7 with 5 dots marks dot 2. A
        // count of zero avoids dividing by zero.
        mCurrent = mCount == 0 ? 0 : position % mCount;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only SCROLL_STATE_DRAGGING counts as moving; settling and idle both report false.
        if (mListener != null) mListener.onScrollStateChanged(state == ViewPager.SCROLL_STATE_DRAGGING);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public interface OnPageScrollStateChanged {
        void onScrollStateChanged(boolean isMoving);
    }
}

/*
 * Draws its extras straight onto the list's canvas after the rows instead of adding them as
 * children. For each visible row that opens a section, the adapter's header view is measured to a
 * fixed-width gutter and drawn at that row's top; the index bar and the preview letter are then
 * drawn over everything. The bar is laid out in onLayout at the right edge and receives touches
 * redirected in dispatchTouchEvent, and the draw pass reads its getCurrentLetter back.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;

/**
 * List of a {@link BaseSectionsAdapter}: each section's letter is drawn in the left gutter beside
 * its first row, the index bar along the right edge, and the touched letter as a preview.
 */
public class LetterSectionsListView extends ListView {

    private static final int GUTTER_DP = 45;
    private static final int BAR_DP = 30;

    private IndexBarView mIndexBar;
    private View mPreview;
    /**
     * One header view reused for every section and passed back to the adapter as convertView.
     */
    private View mSectionCell;
    private boolean mIndexBarVisible;
    private boolean mIndexBarTouched;

    public LetterSectionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexBarView(IndexBarView indexBar) {
        mIndexBar = indexBar;
    }

    public void setPreviewView(View preview) {
        mPreview = preview;
    }

    public void setIndexBarVisibility(boolean visible) {
        mIndexBarVisible = visible;
        invalidate();
    }

    private int dp(int dp) {
        // Converts dp to px with truncation; 45 dp at density 2.0 is 90 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIndexBar != null) {
            mIndexBar.measure(MeasureSpec.makeMeasureSpec(dp(BAR_DP), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            // Coordinates are relative to this list: the bar takes the rightmost BAR_DP over the
            // full height.
            mIndexBar.layout(r - l - dp(BAR_DP), 0, r - l, b - t);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        BaseSectionsAdapter sections = null;
        // Unwraps the adapter ListView puts around its own when header or footer views exist.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseSectionsAdapter) sections = (BaseSectionsAdapter) adapter;
        for (int i = 0; sections != null && i < getChildCount(); i++) {
            // Adapter positions exclude the list's header views, hence the subtraction.
            int[] at = sections.locate(getFirstVisiblePosition() + i - getHeaderViewsCount());
            // Only a section's first row gets a letter; header-view rows are skipped as well.
            if (at == null || at[1] != 0 || getFirstVisiblePosition() + i < getHeaderViewsCount()) continue;
            View child = getChildAt(i);
            mSectionCell = sections.getSectionHeaderView(at[0], mSectionCell, this);
            mSectionCell.measure(MeasureSpec.makeMeasureSpec(dp(GUTTER_DP), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
            mSectionCell.layout(0, 0, dp(GUTTER_DP), child.getHeight());
            // Drawn at the child's top, so the letter scrolls with its row.
            drawAt(canvas, mSectionCell, 0, child.getTop());
        }
        if (mIndexBarVisible && mIndexBar != null) {
            drawAt(canvas, mIndexBar, mIndexBar.getLeft(), 0);
            String letter = mIndexBar.getCurrentLetter();
            if (mPreview != null && letter != null) {
                if (mPreview instanceof TextView) ((TextView) mPreview).setText(letter);
                mPreview.measure(MeasureSpec.makeMeasureSpec(dp(80), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(dp(80), MeasureSpec.EXACTLY));
                mPreview.layout(0, 0, dp(80), dp(80));
                // Centred in the list as an 80 dp square.
                drawAt(canvas, mPreview, (getWidth() - dp(80)) / 2f, (getHeight() - dp(80)) / 2f);
            }
        }
    }

    private void drawAt(Canvas canvas, View view, float x, float y) {
        canvas.save();
        canvas.translate(x, y);
        view.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once a press starts on the bar, the whole gesture stays with it until UP or CANCEL, even
        // if the finger slides off.
        if (mIndexBarVisible && mIndexBar != null && (mIndexBarTouched
                || ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= mIndexBar.getLeft())) {
            mIndexBarTouched = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;
            MotionEvent local = MotionEvent.obtain(ev);
            // Shifts X into the bar's own coordinates; Y already matches because the bar starts at
            // the top.
            local.offsetLocation(-mIndexBar.getLeft(), 0);
            mIndexBar.onTouchEvent(local);
            local.recycle();
            // Redraws so the preview follows the letter and disappears once the finger lifts.
            invalidate();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}

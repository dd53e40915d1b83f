/*
 * Holds letters and a parallel list of list positions, set together by setData. It draws the
 * letters in equal vertical slots and, on touch, maps the finger's Y to a slot, remembers that
 * letter and jumps the list to the matching position.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/** Letters down the side of a list; touching one scrolls the list to where its section starts. */
public class IndexBarView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    private ArrayList<String> mLetters = new ArrayList<>();
    private ArrayList<Integer> mPositions = new ArrayList<>();
    private String mCurrentLetter;

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(ListView listView, ArrayList<String> letters, ArrayList<Integer> positions) {
        mListView = listView;
        // letters and positions must have the same length; each index pairs a letter with its
        // target row.
        mLetters = letters;
        mPositions = positions;
        invalidate();
    }

    /** The letter under the finger, or null when the bar is not touched. */
    public String getCurrentLetter() {
        return mCurrentLetter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLetters.isEmpty()) return;
        float step = getHeight() / (float) mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            // Each letter is centred in its slot; adding a third of the text size lowers the
            // baseline so the glyph sits near the slot's middle.
            canvas.drawText(mLetters.get(i), getWidth() / 2f, step * i + step / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty() || event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mCurrentLetter = null;
            return true;
        }
        // Slot index from Y, clamped so drags above or below the bar pick the first or last
        // letter. Example: 26 letters on a 520 px bar, Y 130 gives 130 * 26 / 520 = 6.5, so slot
        // 6.
        int i = Math.max(0, Math.min(mLetters.size() - 1, (int) (event.getY() * mLetters.size() / getHeight())));
        mCurrentLetter = mLetters.get(i);
        if (mListView != null) mListView.setSelection(mPositions.get(i));
        return true;
    }
}

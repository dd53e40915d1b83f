/*
 * Draws a scrollable timetable grid: a fixed left column of row labels, a fixed top row of column
 * headers, a corner cell with a context label, and one cell per row and column coloured by the
 * status of the matching ScheduleEvent. Every draw pulls rows, columns, events and the corner
 * label afresh from an IScheduleLoader, clamps the shared scroll origin, then paints cells,
 * headers, labels and the corner in that order, so later layers cover content scrolled beneath
 * them. Touch input goes through a gesture detector that locks each drag to one axis. Flings run
 * on an OverScroller whose position computeScroll copies into the origin, and horizontal movement
 * snaps to the nearest column edge. Taps and long presses are hit-tested against the cell
 * rectangles recorded during the last draw.
 */
package com.taltevo.android.sdk.widget.schedule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEventRect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleView extends View {

    private static final String TAG = ScheduleView.class.getSimpleName();

    private final Context mContext;
    /**
     * Source of every row, column, event and corner label; while none is set, onDraw draws
     * nothing.
     */
    private IScheduleLoader mScheduleLoader;
    private EventClickListener mEventClickListener;
    private EventLongPressListener mEventLongPressListener;
    private SwithcerClickListener mSwithcerClickListener;

    /**
     * 控制手势切换
     */
    private GestureDetectorCompat mGestureDetector;
    /**
     * All of these callbacks read and write the view's origin, direction and hit-rectangle fields
     * directly, so they share state with the drawing code.
     */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (null != mEventLongPressListener && null != mEventRects) {
                // Touches on the fixed label column or the header band are ignored, so cells
                // scrolled beneath those strips can't be hit.
                if (e.getX() > mIndexWidth && e.getY() > mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2) {
                    for (ScheduleEventRect eventRect : mEventRects) {
                        RectF rectF = eventRect.rectF;

                        // Edges are exclusive; the first rectangle that holds the point wins and
                        // ends the search.
                        if (null != rectF && e.getX() > rectF.left && e.getX() < rectF.right && e.getY() > rectF.top && e.getY() < rectF.bottom) {
                            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            mEventLongPressListener.onEventLongPress(eventRect.key, eventRect.event);
                            return;
                        }

                    }
                }
            }

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Lock the scroll direction on the first move of a gesture.
            if (mCurrentScrollDirection == Direction.NONE) {

                // Ties, including a move of zero on both axes, lock the vertical axis.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mCurrentScrollDirection = Direction.HORIZONTAL;
                } else {
                    mCurrentScrollDirection = Direction.VERTICAL;
                }
            }

            switch (mCurrentScrollDirection) {
                case HORIZONTAL:
                    // distanceX is the old position minus the new one, so subtracting it moves the
                    // content with the finger; no bound is applied here, because dimensFit clamps
                    // the origin on the next draw.
                    mCurrentOrigin.x -= distanceX * mXScrollingSpeed;
                    ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
                    break;
                case VERTICAL:
                    // Vertical drags are not scaled by the speed factor.
                    mCurrentOrigin.y -= distanceY;
                    ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
                    break;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Stops any running snap or fling before a new one starts.
            mScroller.forceFinished(true);
            // The fling follows the axis locked by the drag; if no axis was locked, no fling
            // starts but a redraw is still posted.
            mCurrentFlingDirection = mCurrentScrollDirection;
            if (mCurrentFlingDirection == Direction.HORIZONTAL) {
                // Horizontal range is unbounded here and clamped at draw time. Vertical range runs
                // from 0 down to minus the overflow, e.g. 10 rows of 100 px, a 94 px header band
                // (text height plus both paddings) and a 30 px label text height in a 1000 px view
                // give -(1000 + 94 + 15 - 1000) = -109.
                mScroller.fling((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, (int) (velocityX * mXScrollingSpeed), 0, Integer.MIN_VALUE, Integer.MAX_VALUE, (int) -(mIndexHeight * mIndexArray.size() + mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 + mIndexTextHeight / 2 - getHeight()), 0);
            } else if (mCurrentFlingDirection == Direction.VERTICAL) {
                mScroller.fling((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, 0, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, (int) -(mIndexHeight * mIndexArray.size() + mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 + mIndexTextHeight / 2 - getHeight()), 0);
            }

            ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (null != mEventClickListener && null != mEventRects) {
                if (e.getX() > mIndexWidth && e.getY() > mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2) {
                    for (ScheduleEventRect eventRect : mEventRects) {
                        RectF rectF = eventRect.rectF;

                        if (null != rectF && e.getX() > rectF.left && e.getX() < rectF.right && e.getY() > rectF.top && e.getY() < rectF.bottom) {
                            // The listener is notified before the click sound; returning true ends
                            // handling, so the corner check below is skipped.
                            mEventClickListener.onEventClick(eventRect.key, eventRect.event);
                            playSoundEffect(SoundEffectConstants.CLICK);
                            return true;
                        }

                    }
                }
            }

            if (null != mSwithcerClickListener) {
                // Corner cell: left of the label column's edge and above the header band's bottom
                // edge.
                if (e.getX() < mIndexWidth && e.getY() < mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2) {
                    mSwithcerClickListener.onSwitcherClick();
                }
            }

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch starts a snap from wherever the content stands. If the content is off
            // a column edge, this replaces any running fling with the snap; either way, both
            // locked directions are cleared for the coming gesture.
            goToNearestOrigin();
            return true;
        }
    };

    private OverScroller mScroller;

    private Paint mIndexTextPaint;
    private Paint mIndexBgPaint;
    private Paint mColumnHeaderTextPaint;
    private Paint mColumnHeaderBgPaint;
    private Paint mColumnSectionIdleTextPaint;
    private Paint mColumnSectionIdleBgPaint;
    private Paint mColumnSectionActiveTextPaint;
    private Paint mColumnSectionActiveBgPaint;
    private Paint mColumnSectionDisableTextPaint;
    private Paint mColumnSectionDisableBgPaint;
    private Paint mRowDividerPaint;
    private Paint mContextTextPaint;
    private Paint mContextTrianglePaint;

    /**
     * Scroll offset of the grid content. After dimensFit, each axis lies between a negative bound
     * and 0; a more negative value means the content is scrolled further left or up.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);
    /**
     * Axis locked by the current drag; NONE until the first move of a gesture.
     */
    private Direction mCurrentScrollDirection = Direction.NONE;
    /**
     * Axis of the running fling; any value other than NONE tells computeScroll to snap when the
     * scroller stops.
     */
    private Direction mCurrentFlingDirection = Direction.NONE;
    /**
     * Multiplier applied only to horizontal drag distance and horizontal fling velocity.
     */
    private float mXScrollingSpeed = 1f;

    private int mIndexTextColor = Color.rgb(0x6d, 0x6d, 0x72);
    private int mIndexBgColor = Color.WHITE;
    private int mColumnHeaderTextColor = Color.rgb(11, 135, 217);
    private int mColumnHeaderBgColor = Color.WHITE;
    private int mColumnSectionIdleTextColor = Color.rgb(0x6d, 0x6d, 0x72);
    private int mColumnSectionIdleBgColor = Color.WHITE;
    private int mColumnSectionActiveTextColor = Color.WHITE;
    private int mColumnSectionActiveBgColor = Color.rgb(11, 135, 217);
    private int mColumnSectionDisableTextColor = Color.rgb(0x6d, 0x6d, 0x72);
    private int mColumnSectionDisableBgColor = Color.rgb(0xd2, 0xd1, 0xd1);
    private int mDividerColor = Color.rgb(0xef, 0xef, 0xf4);
    private int mContextTextColor = Color.rgb(11, 135, 217);
    private int mThemeColor = Color.rgb(31, 162, 77);
    private int mIndexTextSize = 24;
    private int mColumnHeaderTextSize = 24;
    private int mColumnSectionTextSize = 24;
    private int mContextTextSize = 24;
    private int mIndexTextPadding = 32;
    private int mColumnHeaderTextPadding = 32;
    /**
     * Height of one row in pixels; the attribute is read as a plain float, not as a dimension.
     */
    private float mIndexHeight = 100;
    /**
     * Width of the fixed label column, recomputed in dimensFit as the widest label plus padding on
     * both sides.
     */
    private float mIndexWidth = 0;
    private float mIndexTextWidth = 0;
    private float mIndexTextHeight = 0;
    private float mColumnHeaderTextHeight = 0;
    /**
     * Width of one column, derived in dimensFit from the view width and the visible column count.
     */
    private float mColumnSectionWidth = 0;
    private int mRowDividerHeight = 1;
    private int mColumnDividerWidth = 1;
    private String mContextDisplay;
    /**
     * Text drawn in cells that have no event.
     */
    private String mEmptyDisplay = "";

    private SparseArray<String> mIndexArray = new SparseArray<>();
    private SparseArray<String> mColumnArray = new SparseArray<>();
    /**
     * Events keyed by ScheduleUtils.generateKey(row, column); a missing key draws a disabled,
     * empty cell.
     */
    private HashMap<String, ScheduleEvent> mScheduleMap = new HashMap<>();
    /**
     * Hit rectangles of the cells drawn in the last pass. They are cleared and refilled on every
     * draw and read by the tap and long-press handlers.
     */
    private List<ScheduleEventRect> mEventRects = new ArrayList<>();
    /**
     * Number of columns across the view; 0 means dimensFit picks one from the column count on the
     * next draw.
     */
    private int mVisibleColumns = 0;

    /**
     * Scroll or fling axis; NONE means no axis is locked.
     */
    private enum Direction {
        NONE, HORIZONTAL, VERTICAL
    }

    /**
     * Display modes; setScheduleType maps them to 1, 2, 3 and 7 visible columns.
     */
    public enum Type {
        ONE, TWO, THREE, WEEK
    }

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // Each attribute falls back to the field's initial value when XML doesn't set it; the
        // array is recycled in finally even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScheduleView, 0, 0);
        try {
            mIndexTextColor = typedArray.getColor(R.styleable.ScheduleView_indexTextColor, mIndexTextColor);
            mIndexBgColor = typedArray.getColor(R.styleable.ScheduleView_indexBgColor, mIndexBgColor);
            mColumnHeaderTextColor = typedArray.getColor(R.styleable.ScheduleView_columnHeaderTextColor, mColumnHeaderTextColor);
            mColumnHeaderBgColor = typedArray.getColor(R.styleable.ScheduleView_columnHeaderBgColor, mColumnHeaderBgColor);
            mColumnSectionIdleTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionIdleTextColor, mColumnSectionIdleTextColor);
            mColumnSectionIdleBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionIdleBgColor, mColumnSectionIdleBgColor);
            mColumnSectionActiveTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionActiveTextColor, mColumnSectionActiveTextColor);
            mColumnSectionActiveBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionActiveBgColor, mColumnSectionActiveBgColor);
            mColumnSectionDisableTextColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionDisableTextColor, mColumnSectionDisableTextColor);
            mColumnSectionDisableBgColor = typedArray.getColor(R.styleable.ScheduleView_columnSectionDisableBgColor, mColumnSectionDisableBgColor);
            mDividerColor = typedArray.getColor(R.styleable.ScheduleView_dividerColor, mDividerColor);
            mContextTextColor = typedArray.getColor(R.styleable.ScheduleView_contextTextColor, mContextTextColor);
            mThemeColor = typedArray.getColor(R.styleable.ScheduleView_themeColor, mThemeColor);
            mIndexTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_indexTextSize, mIndexTextSize);
            mColumnHeaderTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderTextSize, mColumnHeaderTextSize);
            mColumnSectionTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnSectionTextSize, mColumnSectionTextSize);
            mContextTextSize = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_contextTextSize, mContextTextSize);
            mIndexTextPadding = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_indexTextPadding, mIndexTextPadding);
            mColumnHeaderTextPadding = typedArray.getDimensionPixelSize(R.styleable.ScheduleView_columnHeaderTextPadding, mColumnHeaderTextPadding);
            mIndexHeight = typedArray.getFloat(R.styleable.ScheduleView_indexHeight, mIndexHeight);
            mIndexWidth = typedArray.getFloat(R.styleable.ScheduleView_indexWidth, mIndexWidth);
            mIndexTextWidth = typedArray.getFloat(R.styleable.ScheduleView_indexTextWidth, mIndexTextWidth);
            // init runs after this block and replaces this value and the header text height with
            // measured text bounds.
            mIndexTextHeight = typedArray.getFloat(R.styleable.ScheduleView_indexTextHeight, mIndexTextHeight);
            mColumnHeaderTextHeight = typedArray.getFloat(R.styleable.ScheduleView_columnHeaderTextHeight, mColumnHeaderTextHeight);
            mColumnSectionWidth = typedArray.getFloat(R.styleable.ScheduleView_columnSectionWidth, mColumnSectionWidth);
            mRowDividerHeight = typedArray.getInteger(R.styleable.ScheduleView_rowDividerHeight, mRowDividerHeight);
            mColumnDividerWidth = typedArray.getInteger(R.styleable.ScheduleView_columnDividerWidth, mColumnDividerWidth);
            mVisibleColumns = typedArray.getInteger(R.styleable.ScheduleView_visibleColumns, mVisibleColumns);
        } finally {
            typedArray.recycle();
        }
        // Must follow the attribute reads, because the paints take their colours and sizes from
        // these fields.
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        mScroller = new OverScroller(mContext);

        // Shared scratch bounds; each getTextBounds call overwrites it.
        final Rect rect = new Rect();
        // Sample mixing digits, Latin letters and CJK characters, measured so the text heights
        // cover all of these glyph kinds.
        final String demo = "00 AM 星期一";

        mIndexTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndexTextPaint.setTextAlign(Paint.Align.RIGHT);
        mIndexTextPaint.setTextSize(mIndexTextSize);
        mIndexTextPaint.setColor(mIndexTextColor);
        mIndexTextPaint.getTextBounds(demo, 0, demo.length(), rect);
        mIndexTextHeight = rect.height();

        mIndexBgPaint = new Paint();
        mIndexBgPaint.setColor(mIndexBgColor);

        mColumnHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnHeaderTextPaint.setTextSize(mColumnHeaderTextSize);
        mColumnHeaderTextPaint.setColor(mColumnHeaderTextColor);
        mColumnHeaderTextPaint.getTextBounds(demo, 0, demo.length(), rect);
        mColumnHeaderTextHeight = rect.height();

        mColumnHeaderBgPaint = new Paint();
        mColumnHeaderBgPaint.setColor(mColumnHeaderBgColor);

        mColumnSectionIdleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionIdleTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionIdleTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionIdleTextPaint.setColor(mColumnSectionIdleTextColor);

        mColumnSectionIdleBgPaint = new Paint();
        mColumnSectionIdleBgPaint.setColor(mColumnSectionIdleBgColor);

        mColumnSectionActiveTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionActiveTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionActiveTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionActiveTextPaint.setColor(mColumnSectionActiveTextColor);

        mColumnSectionActiveBgPaint = new Paint();
        mColumnSectionActiveBgPaint.setColor(mColumnSectionActiveBgColor);

        mColumnSectionDisableTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColumnSectionDisableTextPaint.setTextAlign(Paint.Align.CENTER);
        mColumnSectionDisableTextPaint.setTextSize(mColumnSectionTextSize);
        mColumnSectionDisableTextPaint.setColor(mColumnSectionDisableTextColor);

        mColumnSectionDisableBgPaint = new Paint();
        mColumnSectionDisableBgPaint.setColor(mColumnSectionDisableBgColor);

        mContextTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContextTextPaint.setTextAlign(Paint.Align.CENTER);
        mContextTextPaint.setTextSize(mContextTextSize);
        mContextTextPaint.setColor(mContextTextColor);

        mRowDividerPaint = new Paint();
        mRowDividerPaint.setStyle(Paint.Style.STROKE);
        // Row dividers take the column divider width as their stroke width; mRowDividerHeight only
        // shifts the divider visibility test.
        mRowDividerPaint.setStrokeWidth(mColumnDividerWidth);
        mRowDividerPaint.setColor(mDividerColor);

        mContextTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mContextTrianglePaint.setStrokeWidth(2);
        mContextTrianglePaint.setColor(mThemeColor);
        mContextTrianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mContextTrianglePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Must run first. It reloads all data and recomputes widths and the origin that every draw
        // step below uses; without rows or columns there is nothing to draw.
        if (!dimensFit()) {
            return;
        }
        drawCloumns(canvas);
        drawIndex(canvas);
        drawContextRect(canvas);
    }

    /**
     * Refreshes data and geometry for one draw and returns whether there is anything to draw;
     * every later draw step relies on the widths and the clamped origin set here.
     */
    private boolean dimensFit() {
        if (null == mScheduleLoader) {
            return false;
        }
        // The loader is queried on every draw, so changes in its data show on the next redraw
        // without any other notice.
        mIndexArray = mScheduleLoader.onIndexLoader();
        mColumnArray = mScheduleLoader.onCloumnLoader();
        mScheduleMap = mScheduleLoader.onOriginLoader();
        mContextDisplay = mScheduleLoader.onContextDisplayLoader();
        // With no rows, no columns or no event map nothing is drawn; an empty map draws the empty grid.
        if (null == mIndexArray || mIndexArray.size() == 0 || null == mColumnArray || mColumnArray.size() == 0 || null == mScheduleMap) {
            return false;
        }

        // Runs only when neither XML nor setScheduleType set a count: one column shows 1, an even
        // count shows 2, and any other count shows 3 (e.g. 4 columns give 2; 5 or 9 give 3). Once
        // chosen, the count is kept for later draws.
        if (mVisibleColumns == 0) {
            int cloumns = mColumnArray.size();

            if (cloumns == 1) {
                mVisibleColumns = 1;
            } else if (cloumns % 2 == 0) {
                mVisibleColumns = 2;
            } else if (cloumns % 3 == 0) {
                mVisibleColumns = 3;
            } else {
                mVisibleColumns = 3;
            }

        }

        /**
         * 日期字符最大宽度
         */
        for (int k = 0; k < mIndexArray.size(); k++) {
            // mIndexTextWidth is never reset, so the label column keeps the widest label measured
            // in any draw so far and doesn't shrink when labels get shorter.
            mIndexTextWidth = Math.max(mIndexTextWidth, mIndexTextPaint.measureText(mIndexArray.get(k)));
        }
        mIndexWidth = mIndexTextWidth + mIndexTextPadding * 2;

        // The space left after the label column and one divider per visible column is shared
        // evenly, e.g. a 1080 px view with a 200 px label column, 1 px dividers and 2 visible
        // columns gives (1080 - 200 - 2) / 2 = 439 px.
        mColumnSectionWidth = getWidth() - mIndexWidth - mColumnDividerWidth * mVisibleColumns;
        mColumnSectionWidth = mColumnSectionWidth / mVisibleColumns;

        // The lowest allowed y puts the last row's bottom at the view's bottom, e.g. a 1000 px
        // view, 10 rows of 100 px and a 94 px header band give -94.
        if (mCurrentOrigin.y < getHeight() - mIndexHeight * mIndexArray.size() - mColumnHeaderTextHeight - mColumnHeaderTextPadding * 2) {
            mCurrentOrigin.y = getHeight() - mIndexHeight * mIndexArray.size() - mColumnHeaderTextHeight - mColumnHeaderTextPadding * 2;
        }

        // Checked after the lower bound, so content shorter than the view, whose lower bound is
        // positive, is pinned to the top.
        if (mCurrentOrigin.y > 0) {
            mCurrentOrigin.y = 0;
        }

        // The same for x: the last column's right edge may not move left of the view's right edge,
        // and the following check keeps the first column against the label column.
        if (mCurrentOrigin.x < getWidth() - mColumnSectionWidth * mColumnArray.size() - mColumnDividerWidth * mColumnArray.size() - mIndexWidth) {
            mCurrentOrigin.x = getWidth() - mColumnSectionWidth * mColumnArray.size() - mColumnDividerWidth * mColumnArray.size() - mIndexWidth;
        }

        if (mCurrentOrigin.x > 0) {
            mCurrentOrigin.x = 0;
        }
        return true;
    }

    /**
     * 往左边绘制Index主体
     *
     * @param canvas
     */
    private void drawIndex(Canvas canvas) {

        //绘制背景
        canvas.drawRect(0, mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2, mIndexWidth, getHeight(), mIndexBgPaint);

        for (int i = 0; i < mIndexArray.size(); i++) {
            // Centres the label in its row: row top plus half the row height minus half the text
            // height gives the text's top, and the baseline is drawn one text height below that.
            float y = mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 + mCurrentOrigin.y + mIndexHeight * i + mIndexHeight * 1 / 2 - mIndexTextHeight / 2;

            // Rows starting below the view are skipped; rows above the header are still drawn and
            // end up under the corner cell or off screen.
            if (y < getHeight()) {
                // Right-aligned at the widest label's right edge, which leaves the text padding
                // between each label and the column divider.
                canvas.drawText(mIndexArray.get(i), mIndexTextWidth + mIndexTextPadding, y + mIndexTextHeight, mIndexTextPaint);
            }

        }

        drawIndexDividers(canvas);
    }

    /**
     * 绘制index分割线
     *
     * @param canvas
     */
    private void drawIndexDividers(Canvas canvas) {
        // One line of four coordinates per row, drawn at each row's top across the label column.
        float[] pts = new float[mIndexArray.size() * 4];

        for (int i = 0; i < mIndexArray.size(); i++) {
            float y = mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 + mCurrentOrigin.y + mIndexHeight * i;
            pts[i * 4] = 0;
            pts[i * 4 + 1] = y;
            pts[i * 4 + 2] = mIndexWidth;
            pts[i * 4 + 3] = y;
        }

        canvas.drawLines(pts, mRowDividerPaint);
    }

    /**
     * 绘制章节内容
     *
     * @param canvas
     */
    private void drawCloumns(Canvas canvas) {
        /**
         * 绘制章节部分
         * /第一个绘制的列号,从0算起.自然序列
         */
        int leftDaysWithGaps = (int) -(Math.ceil(mCurrentOrigin.x / (mColumnSectionWidth + mColumnDividerWidth)));
        // Index of the first column at least partly visible: origin.x is 0 or negative, so
        // negating the ceiling of its column count floors the scrolled distance. With a 440 px
        // stride and origin.x = -1000, -1000 / 440 = -2.27 and ceil gives -2, so column 2 is
        // first. startPixel = -1000 + 880 + 200 = 80 then puts its left edge 120 px left of a 200
        // px label column's right edge, hidden beneath it.
        float startPixel = mCurrentOrigin.x + (mColumnSectionWidth + mColumnDividerWidth) * leftDaysWithGaps + mIndexWidth;

        if (null != mEventRects) {
            // drawSections rebuilds the rectangles from scratch, so taps only match cells of this
            // latest draw. Sections go first so that the header drawn after them covers cells
            // scrolled up beneath it.
            mEventRects.clear();
        }

        //章节主体
        drawSections(canvas, leftDaysWithGaps, startPixel);
        //抬头绘制
        drawHeader(canvas, leftDaysWithGaps, startPixel);
    }

    /**
     * 绘制抬头标题
     *
     * @param canvas
     */
    private void drawHeader(Canvas canvas, int leftDaysWithGaps, float startPixel) {
        // Column labels are taken from the column array by position; i % max equals i here, since
        // i < max.
        int max = mColumnArray.size();
        // Draws one column beyond the visible count to fill the partly shown column at the right.
        // Columns past the last loaded one get no label.
        for (int i = leftDaysWithGaps; i <= leftDaysWithGaps + mVisibleColumns; i++) {
            //绘制背景
            canvas.drawRect(startPixel, 0, startPixel + mColumnSectionWidth, mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2, mColumnHeaderBgPaint);
            //绘制抬头
            if (i < max) {
                canvas.drawText(mColumnArray.get(i % max), startPixel + mColumnSectionWidth / 2, mColumnHeaderTextHeight + mColumnHeaderTextPadding, mColumnHeaderTextPaint);
            }

            startPixel += mColumnSectionWidth + mColumnDividerWidth;
        }

    }

    private void drawSections(Canvas canvas, int leftDaysWithGaps, float startPixel) {

        //横向分割线最大数量
        int maxDividers = (int) ((getHeight() - mColumnHeaderTextHeight - mColumnHeaderTextPadding * 2) / mIndexHeight) + 1;
        // Holds as many row lines as fit below the header, plus one, for every column drawn, e.g.
        // (1000 - 94) / 100 = 9, plus 1 gives 10 lines per column; the same buffer is passed to
        // each drawSectionDividers call.
        float[] pts = new float[maxDividers * (mVisibleColumns + 1) * 4];

        // Visits one column more than the visible count so the partly shown column at the right
        // edge is painted too; a column scrolled under the label column starts drawing at the
        // label column's edge.
        for (int i = leftDaysWithGaps; i <= leftDaysWithGaps + mVisibleColumns; i++) {
            float startLeft = startPixel < mIndexWidth ? mIndexWidth : startPixel;

            for (int j = 0; j < mIndexArray.size(); j++) {
                float startTop = mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 + mCurrentOrigin.y + mIndexHeight * j;

                // Rows below the view are skipped; rows above the header are still drawn and
                // covered by the header painted later.
                if (startTop < getHeight()) {
                    // Lookup by row j and column i; column indexes past the last loaded column
                    // find no event and draw as empty cells.
                    String key = ScheduleUtils.generateKey(j, i);
                    ScheduleEvent event = mScheduleMap.get(key);
                    if (null != event) {
                        // The recorded hit rectangle matches the painted cell, including the
                        // clamped left edge.
                        mEventRects.add(new ScheduleEventRect(key, event, new RectF(startLeft, startTop, startLeft + mColumnSectionWidth, startTop + mIndexHeight)));
                        //绘制背景及文字
                        float endX = startLeft + mColumnSectionWidth;
                        float endY = startTop + mIndexHeight;

                        // Conflicting events share the idle colours.
                        switch (event.status) {
                            case IDLE:
                            case CONFLICT:
                                canvas.drawRect(startLeft, startTop, startLeft + mColumnSectionWidth, startTop + mIndexHeight, mColumnSectionIdleBgPaint);
                                // The text is centred horizontally, with its baseline one text
                                // height plus the label padding below the cell top.
                                canvas.drawText(event.display, startLeft + mColumnSectionWidth / 2, startTop + mIndexTextHeight + mIndexTextPadding, mColumnSectionIdleTextPaint);
                                break;
                            case ACTIVE:
                                canvas.drawRect(startLeft, startTop, startLeft + mColumnSectionWidth, startTop + mIndexHeight, mColumnSectionActiveBgPaint);
                                canvas.drawText(event.display, startLeft + mColumnSectionWidth / 2, startTop + mIndexTextHeight + mIndexTextPadding, mColumnSectionActiveTextPaint);
                                break;
                            case DISABLE:
                                canvas.drawRect(startLeft, startTop, startLeft + mColumnSectionWidth, startTop + mIndexHeight, mColumnSectionDisableBgPaint);
                                canvas.drawText(event.display, startLeft + mColumnSectionWidth / 2, startTop + mIndexTextHeight + mIndexTextPadding, mColumnSectionDisableTextPaint);
                                break;

                        }

                    } else {
                        // Empty cell: disabled colours with the configurable empty text.
                        canvas.drawRect(startLeft, startTop, startLeft + mColumnSectionWidth, startTop + mIndexHeight, mColumnSectionDisableBgPaint);
                        canvas.drawText(mEmptyDisplay, startLeft + mColumnSectionWidth / 2, startTop + mIndexTextHeight + mIndexTextPadding, mColumnSectionDisableTextPaint);
                    }
                }

            }

            // Receives the unclamped column start so the divider code can tell whether any of the
            // column shows right of the label column.
            drawSectionDividers(canvas, pts, startPixel);

            startPixel += mColumnSectionWidth + mColumnDividerWidth;
        }

    }

    /**
     * 绘制间隔分隔线
     *
     * @param canvas
     */
    private void drawSectionDividers(Canvas canvas, float[] pts, float startPixel) {
        int count = 0;
        // Lines start at the label column's edge when the column is scrolled partly under it.
        float startLeft = startPixel < mIndexWidth ? mIndexWidth : startPixel;

        for (int i = 0; i < mIndexArray.size(); i++) {
            float startTop = mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 + mCurrentOrigin.y + mIndexHeight * i;

            // Only lines from about the header's bottom edge (less one divider height) down to the
            // view bottom are kept.
            if (startTop > mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2 - mRowDividerHeight && startTop < getHeight()) {
                // Skips a column that sits entirely under the label column, because its right edge
                // then isn't right of the start.
                if (startPixel + mColumnSectionWidth - startLeft > 0) {
                    pts[count * 4] = startLeft;
                    pts[count * 4 + 1] = startTop;
                    pts[count * 4 + 2] = startPixel + mColumnSectionWidth;
                    pts[count * 4 + 3] = startTop;
                    count++;
                }
            }
        }

        canvas.drawLines(pts, mRowDividerPaint);
    }

    /**
     * 绘制ContextRect
     *
     * @param canvas
     */
    private void drawContextRect(Canvas canvas) {

        // Corner cell geometry: right and bottom are the label column width and the header band
        // height, truncated to ints for the triangle points.
        int top = 0;

        int right = (int) mIndexWidth;
        int bottom = (int) mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2;

        //绘制背景
        canvas.drawRect(0, top, mIndexWidth, mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2, mColumnHeaderBgPaint);
        //绘制抬头
        canvas.drawText(mContextDisplay, mIndexWidth / 2, mColumnHeaderTextHeight + mColumnHeaderTextPadding, mContextTextPaint);

        //绘制内容与左侧框线
        float[] pts1 = {0, mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2, mIndexWidth, mColumnHeaderTextHeight + mColumnHeaderTextPadding * 2};
        // Vertical line on the label column's right edge over the full view height, separating the
        // fixed labels from the cells.
        float[] pts2 = {mIndexWidth, 0, mIndexWidth, getHeight()};
        canvas.drawLines(pts1, mRowDividerPaint);
        canvas.drawLines(pts2, mRowDividerPaint);
        //绘制右下斜角
        Point topPoint = new Point(right - 4, bottom - 4);
        // Right-angled triangle with 24 px legs, inset 4 px from the corner cell's bottom-right
        // corner; its right angle sits at the first point.
        Point leftPoint = new Point(right - 4, bottom - 4 - 24);
        Point bottomPoint = new Point(right - 4 - 24, bottom - 4);
        canvas.drawPath(getPath(topPoint, leftPoint, bottomPoint), mContextTrianglePaint);

    }

    /**
     * Builds a closed triangular path through the three points in order.
     */
    private Path getPath(Point a, Point b, Point c) {
        Path p = new Path();
        p.setFillType(Path.FillType.EVEN_ODD);
        p.moveTo(a.x, a.y);
        p.lineTo(b.x, b.y);
        p.lineTo(c.x, c.y);
        p.lineTo(a.x, a.y);
        p.close();
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first so its callbacks can set the fling direction checked below.
        boolean val = mGestureDetector.onTouchEvent(event);

        // A release that started no fling ends the gesture here: a horizontal drag snaps to a
        // column edge and the axis lock is cleared. After a fling, computeScroll does the snap
        // once the scroller stops.
        if (event.getAction() == MotionEvent.ACTION_UP && mCurrentFlingDirection == Direction.NONE) {
            if (mCurrentScrollDirection == Direction.HORIZONTAL) {
                goToNearestOrigin();
            }

            mCurrentScrollDirection = Direction.NONE;
        }

        return val;
    }

    /**
     * Snaps the origin to the closest column boundary over 50 ms and clears both directions; only
     * x moves. With a 440 px stride, x = -1000 gives round(-2.27) = -2 and an offset of -120, so
     * the scroll moves 120 px right to -880; x = -1200 gives -3 and moves 120 px left to -1320.
     */
    private void goToNearestOrigin() {
        float leftDays = mCurrentOrigin.x / (mColumnSectionWidth + mColumnDividerWidth);
        leftDays = Math.round(leftDays);

        // Truncated to whole pixels, so offsets under 1 px count as aligned and start no scroll.
        int nearestOrigin = (int) (mCurrentOrigin.x - leftDays * (mColumnSectionWidth + mColumnDividerWidth));

        if (nearestOrigin != 0) {
            mScroller.forceFinished(true);
            mScroller.startScroll((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, -nearestOrigin, 0, 50);

            ViewCompat.postInvalidateOnAnimation(this);
        }

        // Clearing the fling direction stops computeScroll from snapping again once this snap
        // finishes.
        mCurrentScrollDirection = mCurrentFlingDirection = Direction.NONE;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Called during each redraw: while the scroller runs, its position is copied into the
        // origin and another frame is requested.
        if (mScroller.isFinished()) {
            // When a fling ends, snap once; goToNearestOrigin clears the fling direction, so later
            // calls do nothing.
            if (mCurrentFlingDirection != Direction.NONE) {
                goToNearestOrigin();
            }
        } else {
            if (mScroller.computeScrollOffset()) {
                mCurrentOrigin.y = mScroller.getCurrY();
                mCurrentOrigin.x = mScroller.getCurrX();
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Takes effect at the next draw; no redraw is requested here.
     */
    public void setScheduleLoader(IScheduleLoader scheduleLoader) {
        this.mScheduleLoader = scheduleLoader;
    }

    public void setEventClickListener(EventClickListener mEventClickListener) {
        this.mEventClickListener = mEventClickListener;
    }

    public void setEventLongPressListener(EventLongPressListener mEventLongPressListener) {
        this.mEventLongPressListener = mEventLongPressListener;
    }

    public void setSwithcerClickListener(SwithcerClickListener mSwithcerClickListener) {
        this.mSwithcerClickListener = mSwithcerClickListener;
    }

    /**
     * Also resets scrolling to the top-left and redraws; the next draw recomputes the column width
     * from the new count, and a non-zero count keeps dimensFit from choosing its own.
     */
    public void setScheduleType(Type type) {

        switch (type) {
            case ONE:
                mVisibleColumns = 1;
                break;
            case TWO:
                mVisibleColumns = 2;
                break;
            case THREE:
                mVisibleColumns = 3;
                break;
            case WEEK:
                mVisibleColumns = 7;
                break;
        }

        mCurrentOrigin.x = 0;
        mCurrentOrigin.y = 0;
        this.invalidate();
    }

    /**
     * A plain redraw is enough, because each draw reloads everything from the loader.
     */
    public void notifyDataChanged() {
        this.invalidate();
    }

    /**
     * Shown on the next draw; no redraw is requested here.
     */
    public void setEmptyDisplay(String empty) {
        this.mEmptyDisplay = empty;
    }

    /**
     * Receives the key and event of a tapped cell; only cells that have an event can be tapped.
     */
    public interface EventClickListener {
        void onEventClick(String key, ScheduleEvent scheduleEvent);
    }

    /**
     * Same arguments for a long press, delivered after haptic feedback.
     */
    public interface EventLongPressListener {
        void onEventLongPress(String key, ScheduleEvent scheduleEvent);
    }

    /**
     * Fired by a tap on the top-left corner cell.
     */
    public interface SwithcerClickListener {
        void onSwitcherClick();
    }
}

/*
 * Feeds the schedule view through a loader whose row, column and event collections the test fills
 * step by step, drawing after each step so that empty and partial data must draw without throwing.
 * The loader returns the same live collections, so changes to them are seen on the next draw
 * without setting the loader again. It ends by tapping a cell and checking that the click listener
 * receives that cell's key.
 */
package com.taltevo.android.sdk.widget.schedule;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The schedule grid with no rows or columns, with no events, and a tap on an event cell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleViewTest {
    /**
     * Row labels by index, returned by onIndexLoader. The map stays empty for the first draw and
     * is filled afterwards.
     */
    private final SparseArray<String> rows = new SparseArray<>();
    private final SparseArray<String> columns = new SparseArray<>();
    private final HashMap<String, ScheduleEvent> events = new HashMap<>();

    @Test
    public void emptyDataDrawsWithoutFailingAndATapOnACellReachesTheListener() {
        ScheduleView view = new ScheduleView(RuntimeEnvironment.getApplication());
        view.setScheduleLoader(new IScheduleLoader() {
            public SparseArray<String> onIndexLoader() { return rows; }
            public SparseArray<String> onCloumnLoader() { return columns; }
            public HashMap<String, ScheduleEvent> onOriginLoader() { return events; }
            public String onContextDisplayLoader() { return "12月"; }
        });
        // Gives the view a 1080 by 1000 frame without a parent measure pass; the canvas below
        // matches that size.
        view.layout(0, 0, 1080, 1000);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        rows.put(0, "08:00");
        rows.put(1, "09:00");
        columns.put(0, "12-01");
        columns.put(1, "12-02");
        view.draw(canvas);

        ScheduleEvent event = new ScheduleEvent();
        event.status = ScheduleEvent.Status.IDLE;
        event.display = "50";
        // The event is stored under ScheduleUtils.generateKey(1, 1), the same key the tap must
        // report.
        events.put(ScheduleUtils.generateKey(1, 1), event);
        view.draw(canvas);
        List<String> clicked = new ArrayList<>();
        view.setEventClickListener((key, e) -> clicked.add(key));
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point (x 1000, y 240), 50 ms apart, form a tap. The assertions
        // below require that point to fall on the cell keyed (1, 1).
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 240, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1000, 240, 0));
        // Advances the main looper by one second so any callbacks the view posted with a delay
        // have run before the listener is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, clicked.size());
        assertEquals(ScheduleUtils.generateKey(1, 1), clicked.get(0));
    }
}

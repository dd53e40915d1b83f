/*
 * Checks that SchemeController claims only meeting links. The group and browser links return false
 * and leave their activity running, while the meeting link returns true and finishes the activity
 * that handled it.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SchemeControllerTest {

    @Test
    public void onlyMeetingLinksAreHandled() {
        Activity group = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(SchemeController.handle(group, "zl://group/12"));
        assertFalse(SchemeController.handle(group, "zl://browser/i?url=x"));
        assertFalse(group.isFinishing());

        // A fresh activity keeps the first case's finishing state out of this one.
        Activity meeting = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SchemeController.handle(meeting, "zlconf://meeting.example/j/8812"));
        assertTrue(meeting.isFinishing());
    }
}

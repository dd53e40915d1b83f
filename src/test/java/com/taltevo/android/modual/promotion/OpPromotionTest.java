/*
 * Opens the promotion screen three times against one server reply holding two promotions, with
 * validCount 1 and 2, and counts the pager pages each time. setUp starts the local server and
 * registers the reply, and each open waits for the fetch to finish. The counts fall 2, 1, 0, so
 * shown counts must carry over from one launch to the next.
 */
package com.taltevo.android.modual.promotion;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotion pages from the server, each shown at most its valid count of times. */
@RunWith(RobolectricTestRunner.class)
public class OpPromotionTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reply("/ui/user/getUserOpPromotionsByScene", "{\"promotions\":["
                + "{\"id\":1,\"actionData\":\"http://127.0.0.1/once.html\",\"validCount\":1},"
                + "{\"id\":2,\"actionData\":\"http://127.0.0.1/twice.html\",\"validCount\":2}]}");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Starts the screen the way the app does, through OpPromotionActivity.action from a host
     * activity. It waits for the fetch before returning.
     */
    private OpPromotionActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpPromotionActivity.action(host);
        OpPromotionActivity screen = Robolectric.buildActivity(OpPromotionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await();
        return screen;
    }

    /**
     * A pager without an adapter counts as zero pages instead of failing on null.
     */
    private static int pages(OpPromotionActivity screen) {
        ViewPager pager = screen.findViewById(R.id.pager);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void pagesComeFromTheServerUntilTheirValidCountIsUsedUp() {
        // Trace: the first open shows both pages, using up id 1 and leaving id 2 one showing. The
        // second open shows only id 2. The third has nothing left, keeps the adapter null and
        // finishes itself.
        assertEquals(2, pages(open()));
        assertEquals(1, pages(open()));
        OpPromotionActivity third = open();
        assertNull(((ViewPager) third.findViewById(R.id.pager)).getAdapter());
        assertTrue(third.isFinishing());
    }
}

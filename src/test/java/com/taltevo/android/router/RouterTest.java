/*
 * Drives links through the router. A view intent given to the launcher must start the routed
 * activity with its extras converted to typed values and then finish the launcher. An internal
 * route must start a service instead of an activity, and an unknown route must be refused.
 */
package com.taltevo.android.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.vendor.main.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void linkOpensItsTargetWithTypedExtras() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zl://post/d?forumId=1&topicId=20&title=Hi"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        Intent post = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        // topicId is text in the link's query but is read back with getLongExtra, so this passes
        // only if the router stored it as a long; an extra of another type would make getLongExtra
        // return the default 0.
        assertEquals(20L, post.getLongExtra("topicId", 0));
        assertEquals("Hi", post.getStringExtra("title"));
        assertTrue(launcher.isFinishing());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Clears services already recorded on the application, so the next started service read
        // below is the one caused by this open call.
        shadowOf(activity.getApplication()).clearStartedServices();
        assertTrue(Router.open(activity, "zl://internal/ads/preload"));
        assertEquals("com.taltevo.android.shenye.service.adsPreload", shadowOf(activity).getNextStartedService().getAction());

        // open returns false for a route that has no target.
        assertFalse(Router.open(activity, "zl://no/such/route"));
    }
}

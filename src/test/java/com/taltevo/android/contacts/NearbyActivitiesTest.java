/*
 * Opens the nearby-activities route in a family scene, with a fixed location supplied as a system
 * property. The first test reads rows from listActivitiesByTag, opens a post, filters through the
 * tag picker and taps the create button. The second test starts with a failed load and retries it
 * by tapping the status text. setUp and tearDown set and clear both the server and the property
 * around each test.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.modual.activity.NearByActivitiesActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivitiesTest {

    @Before
    public void setUp() {
        TestServer.start();
        Ui.enterScene(UserCurrentEntityType.FAMILY, Ui.FAMILY);
        // The location JSON goes in the "baidu.location" system property. tearDown clears it so it
        // does not carry over into other tests.
        System.setProperty("baidu.location", "{\"locType\":61,\"latitude\":22.5,\"longitude\":113.9,\"addrStr\":\"Park Rd\"}");
    }

    @After
    public void tearDown() {
        System.clearProperty("baidu.location");
        TestServer.stop();
    }

    @Test
    public void locatedUserSeesNearbyActivitiesFiltersByTagAndOpensOne() {
        TestServer.reply("/activity/listActivitiesByTag", "{\"activities\":[{\"forumId\":5,\"postId\":70,\"subject\":\"Morning run\","
                + "\"location\":\"Park gate\",\"enrollUserCount\":3}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.open(host, "zl://activity/list-nearby?scope=1&categoryId=12");
        // peek leaves the intent queued for Ui.next to take. categoryId 12 comes from the route's
        // query string.
        assertEquals(12L, shadowOf(host).peekNextStartedActivity().getLongExtra("categoryId", 0));
        Activity activity = Ui.next(host);
        assertEquals(NearByActivitiesActivity.class, activity.getClass());

        ListView list = (ListView) activity.findViewById(R.id.list_activities);
        // Ui.texts ends each visible text with a newline, so the subject, location and enroll
        // count from the reply appear in that order.
        assertTrue(Ui.texts(list.getAdapter().getView(0, null, list)).startsWith("Morning run\nPark gate\n3"));
        list.performItemClick(null, 0, 0);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        // The topicId extra carries the row's postId, 70.
        assertEquals(70L, post.getLongExtra("topicId", 0));

        // The category reply has to be in place before the picker screen is built and sends its
        // request.
        TestServer.reply("/category/listChildren", "[{\"id\":12,\"name\":\"Sports\"}]");
        shadowOf(activity).clickMenuItem(R.id.menu_filter);
        // The filter screen is started for a result, so the test builds it inside FragmentLaunch
        // from that same intent.
        Intent tagIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity tags = Robolectric.buildActivity(FragmentLaunch.class, tagIntent).setup().get();
        TestServer.await();
        ListView tagList = Ui.find(tags.findViewById(android.R.id.content), ListView.class);
        // Position 1 must select "Sports", as the tag parameter checked below shows.
        tagList.performItemClick(null, 1, 0);
        // The picker's result intent is handed back to the nearby screen as its activity result.
        // The await after it lets the reload with the new tag finish.
        shadowOf(activity).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        TestServer.await();
        assertEquals("Sports", TestServer.lastParams("/activity/listActivitiesByTag").get("tag"));

        activity.findViewById(R.id.tv_create_activity).performClick();
        assertEquals(PostEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void failedLoadIsRetriedByTappingTheMessage() {
        // A 500 reply makes the first load fail, so the status view shows the loading-failed
        // string.
        TestServer.error("/activity/listActivitiesByTag", 500, "down");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.open(host, "zl://activity/list-nearby?scope=1&categoryId=12");
        Activity activity = Ui.next(host);
        TextView status = (TextView) activity.findViewById(R.id.tv_status);
        assertEquals(activity.getString(R.string.activity_shots_loading_failed), status.getText().toString());

        // This success reply replaces the error for the same path before the retry tap.
        TestServer.reply("/activity/listActivitiesByTag", "{\"activities\":[{\"forumId\":5,\"postId\":70,\"subject\":\"Morning run\"}]}");
        status.performClick();
        TestServer.await();
        ListView list = (ListView) activity.findViewById(R.id.list_activities);
        // isShown checks that the list and all of its parents are visible, so the list is on
        // screen after the retry.
        assertTrue(list.isShown());
        assertTrue(Ui.texts(list.getAdapter().getView(0, null, list)).startsWith("Morning run"));
    }
}

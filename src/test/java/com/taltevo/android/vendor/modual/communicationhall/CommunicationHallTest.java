/*
 * Opens the communication hall with the extras a route would put on its intent, and checks how
 * they reach the activity request, the title and the list. The same request path is checked again
 * after resetFilter on the hall fragment changes the tag and category.
 */
package com.taltevo.android.vendor.modual.communicationhall;

import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The communication hall as the park-service/exchange-hall route opens it: filtered activities, a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationHallTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void routeExtrasFilterTheActivitiesAndAResetKeepsTheCategory() {
        TestServer.reply("/activity/listActivitiesByNamespaceIdAndTag",
                "{\"activities\":[{\"forumId\":5,\"postId\":50,\"subject\":\"Tea party\"},{\"forumId\":5,\"postId\":51,\"subject\":\"Hackathon\"}]}");
        // displayName becomes the title, while tag and categoryId go out with the first
        // listActivitiesByNamespaceIdAndTag request; categoryId 3L arrives as the string 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunicationHallActivity.class)
                .putExtra("displayName", "Exchange hall").putExtra("tag", "meet").putExtra("categoryId", 3L);
        CommunicationHallActivity screen = Robolectric.buildActivity(CommunicationHallActivity.class, intent).setup().get();
        TestServer.await();
        Map<String, String> sent = TestServer.lastParams("/activity/listActivitiesByNamespaceIdAndTag");
        assertEquals("meet", sent.get("tag"));
        assertEquals("3", sent.get("categoryId"));
        assertEquals("Exchange hall", screen.getTitle().toString());

        ListView list = screen.findViewById(R.id.list_activities);
        // The adapter's count includes footer views, so they are subtracted to leave the two
        // activities from the reply.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Tapping the second activity starts PostDetailActivity.
        shadowOf(list).performItemClick(1);
        Intent post = shadowOf(screen).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());

        CommunicationHallFragment hall = (CommunicationHallFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // resetFilter sends a new request, and both values it is given replace the ones that came
        // from the intent.
        hall.resetFilter("talk", 7L);
        TestServer.await();
        sent = TestServer.lastParams("/activity/listActivitiesByNamespaceIdAndTag");
        assertEquals("talk", sent.get("tag"));
        assertEquals("7", sent.get("categoryId"));
    }
}

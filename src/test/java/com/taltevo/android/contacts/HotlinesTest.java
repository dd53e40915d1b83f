/*
 * Opens the hot-line route in an enterprise scene and checks that the screen loads the yellow-page
 * list from the test server, shows both entries and dials a number from a row. setUp starts the
 * server and stores the scene before each test, and tearDown stops the server.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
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
public class HotlinesTest {

    @Before
    public void setUp() {
        TestServer.start();
        Ui.enterScene(UserCurrentEntityType.ENTERPRISE, Ui.ENTERPRISE);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void parkHotlinesComeThroughTheCacheAndDial() {
        // The reply is registered before the route opens, so the screen's first request already
        // gets these two entries.
        TestServer.reply("/techpark/yellowPage/getYellowPageList",
                "[{\"id\":1,\"name\":\"Security\",\"contact\":\"110\"},{\"id\":2,\"name\":\"Repairs\",\"contact\":\"0755-1234\"}]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.open(host, "zl://park-service/hot-line"));
        Activity activity = Ui.next(host);

        // The value 8 is the communityId inside Ui.ENTERPRISE, which setUp stored as the current
        // scene.
        assertEquals("8", TestServer.lastParams("/techpark/yellowPage/getYellowPageList").get("ownerId"));
        ListView list = (ListView) activity.findViewById(R.id.list_shots);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Footer rows are subtracted so that only data rows are counted, and 2 matches the two
        // entries in the reply.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Position 1 is the second reply entry, so its row should show "Repairs" followed by its
        // number.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(Ui.texts(row).contains("Repairs\n0755-1234"));
        row.findViewById(R.id.img_call).performClick();
        // The dial intent's URI is "tel:" followed by the row's contact field, taken from the
        // reply.
        assertEquals("tel:0755-1234", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

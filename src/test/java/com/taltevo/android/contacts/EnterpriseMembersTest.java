package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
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
public class EnterpriseMembersTest {

    @Before
    public void setUp() {
        TestServer.start();
        Ui.enterScene(UserCurrentEntityType.ENTERPRISE,
                Ui.ENTERPRISE);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void routeListsColleaguesAndTheCallIconDialsTheirPhone() {
        TestServer.reply("/contact/listContactsByEnterpriseId", "{\"contacts\":["
                + "{\"userId\":11,\"name\":\"Zhang San\",\"groupName\":\"Sales\",\"phone\":\"13800000011\"},"
                + "{\"userId\":12,\"name\":\"Li Si\",\"groupName\":\"IT\",\"phone\":\"13800000012\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Router.open returns true when the route is handled.
        assertTrue(Router.open(host, "zl://enterprise/contact"));
        Activity activity = Ui.next(host);

        assertEquals("3", TestServer.lastParams("/contact/listContactsByEnterpriseId").get("enterpriseId"));
        ListView list = Ui.find(activity.findViewById(android.R.id.content), ListView.class);
        // Positions 1 and 2 are read together, so the check does not depend on which colleague
        // comes first.
        String shown = Ui.texts(list.getAdapter().getView(1, null, list)) + Ui.texts(list.getAdapter().getView(2, null, list));
        assertTrue(shown, shown.contains("Li Si") && shown.contains("Zhang San"));

        // The call icon at position 1 dials Li Si's number, 13800000012, so Li Si is listed at
        // position 1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000012", dial.getDataString());

        // reopened while the server fails: the cached colleagues show
        TestServer.error("/contact/listContactsByEnterpriseId", 500, "down");
        // The second open starts a new activity from the same host while the list request fails
        // with status 500.
        Router.open(host, "zl://enterprise/contact");
        activity = Ui.next(host);
        list = Ui.find(activity.findViewById(android.R.id.content), ListView.class);
        // Zhang San is still at position 2, so the list comes from data kept from the first load.
        assertTrue(Ui.texts(list.getAdapter().getView(2, null, list)).contains("Zhang San"));
    }
}

/*
 * Follows a scanned group link from the route to the join service, then to the opened
 * conversation. The route only starts JoinGroupByQRCodeService, so the test builds and runs that
 * service itself. It then polls the test server until a conversation activity has been started and
 * group 19 is in the cache. Replies for the join and get requests are registered before anything
 * runs.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.group.services.JoinGroupByQRCodeService;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JoinGroupByQRCodeTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void scannedGroupIsJoinedThenItsConversationOpens() throws InterruptedException {
        TestServer.reply("/group/requestToJoinGroupByQRCode", null);
        TestServer.reply("/group/get", "{\"id\":19,\"name\":\"Climbers\",\"privateFlag\":1,\"memberStatus\":3}");
        Application app = RuntimeEnvironment.getApplication();
        // Services started earlier are cleared, so the next started service is the one this link
        // starts.
        shadowOf(app).clearStartedServices();
        Router.open(Robolectric.buildActivity(Activity.class).setup().get(), "zl://group/d?groupId=19&inviterId=12");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(JoinGroupByQRCodeService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the test builds it from the
        // captured intent and calls startCommand.
        Robolectric.buildService(JoinGroupByQRCodeService.class, intent).create().startCommand(0, 1);

        Intent chat = null;
        // Polls for at most 100 rounds, stopping once a started activity has been captured and
        // group 19 is cached. If no activity is captured in time, chat stays null and the
        // assertion below fails.
        for (int i = 0; i < 100 && (chat == null || GroupCacheSupport.getByGroupId(app, 19) == null); i++) {
            TestServer.await();
            // getNextStartedActivity removes the intent it returns, so the first one captured is
            // kept and not read again.
            chat = chat != null ? chat : shadowOf(app).getNextStartedActivity();
        }
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The inviterId 12 is passed through from the link's query string to the join request.
        assertEquals("12", TestServer.lastParams("/group/requestToJoinGroupByQRCode").get("inviterId"));
        assertNotNull(GroupCacheSupport.getByGroupId(app, 19));
    }
}

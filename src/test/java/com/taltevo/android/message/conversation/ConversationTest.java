/*
 * Drives a group conversation end to end under Robolectric. Two incoming messages are handed to
 * the session manager first. A route then opens the conversation screen. The test checks the title
 * fetched from the local TestServer, the two rendered bubbles, and what tapping and long-pressing
 * the rich-link bubble does. tearDown stops the server that the test starts.
 */
package com.taltevo.android.message.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.ui.WebViewActivity;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.router.Router;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.messaging.MessageDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * Builds a MessageDTO with Gson from a JSON string. The body goes through toJson so the quotes
     * inside the rich-link JSON stay escaped and arrive as one string field. Every message is put
     * on the same group channel, with token 9, which is the id the route later opens.
     */
    private static MessageDTO message(long sender, String bodyType, String body) {
        return GsonHelper.fromJson("{\"senderUid\":" + sender + ",\"channels\":[{\"channelType\":\"group\",\"channelToken\":\"9\"}],"
                + "\"meta\":{\"bodyType\":\"" + bodyType + "\"},\"body\":" + GsonHelper.toJson(body) + "}", MessageDTO.class);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void groupChatShowsBubblesWithTheirTapAndLongPressMenus() throws Exception {
        TestServer.start();
        TestServer.reply("/group/get", "{\"id\":9,\"name\":\"Building 3\"}");
        // The messages are delivered before the screen exists, so the list has to show them on its
        // first load.
        TaltevoApp.getUserMessageApp().getMessageSessionManager().onMessages(Arrays.asList(
                message(5, "TEXT", "hello"),
                message(5, "RICH_LINK", "{\"title\":\"Notice\",\"actionUrl\":\"http://127.0.0.1/n.html\"}")));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Router.open returns true and starts an activity from the host rather than showing
        // anything itself. The intent is captured and built into the real screen.
        assertTrue(Router.open(host, "zl://conversation/open?type=2&id=9"));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), intent.getComponent().getClassName());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The group lookup finishes off the test thread. The loop polls up to 50 times, 100 ms
        // apart (about 5 s), until the server has recorded a request. The extra await afterwards
        // lets the reply reach the screen before the title is read.
        for (int i = 0; i < 50 && TestServer.lastParams("/group/get") == null; i++) {
            Thread.sleep(100);
            TestServer.await();
        }
        TestServer.await();
        assertEquals("9", TestServer.lastParams("/group/get").get("groupId"));
        assertEquals("Building 3", activity.getActionBar().getTitle().toString());

        // The list is the first child of the content view. Each bubble wraps its text one group
        // deeper, so each lookup descends two levels.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        ViewGroup text = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals("hello", ((TextView) text.getChildAt(0)).getText().toString());

        ViewGroup link = (ViewGroup) ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
        assertEquals("Notice", ((TextView) link.getChildAt(0)).getText().toString());
        link.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/n.html", page.getStringExtra("key_url"));

        // The long-press menu has a single entry. Choosing it removes the bubble, so the count
        // drops from 2 to 1.
        link.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, menu.getListView().getCount());
        shadowOf(menu).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
    }
}

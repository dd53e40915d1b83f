/*
 * Opens the contact chooser for a new message in a family scene and checks that neighbours are
 * loaded from the scene's contact list. A tap on a contact opens a chat with that contact, and the
 * family entry opens a chat with the family id. setUp stores the scene and starts the server, and
 * tearDown stops the server.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.fragment.ContactsChooseForNewSessionFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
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
public class NewMessageChooserTest {

    @Before
    public void setUp() {
        TestServer.start();
        Ui.enterScene(UserCurrentEntityType.FAMILY, Ui.FAMILY);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void neighboursComeFromTheSceneAndATapOpensAChatWithThem() {
        // There is a single contact in the reply, with userId 15 and name "Zhao".
        TestServer.reply("/ui/user/listContactsByScene", "[{\"userId\":15,\"contactName\":\"Zhao\",\"initial\":\"Z\",\"fullPinyin\":\"ZHAO\","
                + "\"neighborhoodRelation\":1,\"statusLine\":\"hi\"}]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsChooseForNewSessionFragment.actionActivity(host);
        Activity activity = Ui.next(host);

        ListView list = Ui.find(activity.findViewById(R.id.frame_contact_list), ListView.class);
        // Zhao is expected at position 1, so the list holds one row ahead of the single contact.
        assertTrue(Ui.texts(list.getAdapter().getView(1, null, list)).contains("Zhao"));
        list.performItemClick(null, 1, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation's id extra is the contact's userId, 15.
        assertEquals(15L, chat.getLongExtra("id", 0));

        // The family entry's chat id is 21, the id in Ui.FAMILY.
        activity.findViewById(R.id.layout_msg_to_family).performClick();
        assertEquals(21L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
    }
}

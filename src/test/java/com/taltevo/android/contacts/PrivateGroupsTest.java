/*
 * Tests the private group list in an enterprise scene. It checks that a cached group is shown, and
 * that "new" creates a group from the contacts picked in ContactsMultiChooseActivity. After the
 * group is named, the create and invite requests go out, a conversation opens and the new group
 * joins the list. The test then checks the conversation's member menu, and that cancelling the
 * picker opens no new name dialog.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.group.fragment.PrivateGroupMemberManagerFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateGroupsTest {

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
    public void listShowsGroupsAndNewCreatesAGroupFromThePickedContacts() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Group 9 is cached before the list opens, so "Hikers" shows without a server reply for
        // the list.
        GroupCacheSupport.update(host, GsonHelper.fromJson("{\"id\":9,\"name\":\"Hikers\",\"privateFlag\":1,\"memberStatus\":3}", GroupDTO.class));
        PrivateGroupListFragment.actionActivity(host, PrivateGroupListFragment.TYPE_NC);
        Activity activity = Ui.next(host);
        ListView list = (ListView) activity.findViewById(R.id.list_nc);
        assertTrue(Ui.rows(list).contains("Hikers"));

        shadowOf(activity).clickMenuItem(R.id.menu_new);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsMultiChooseActivity.class.getName(), picker.getComponent().getClassName());
        // Both replies are registered before the picker result arrives, because naming the group
        // sends create and then inviteToJoin.
        TestServer.reply("/group/create", "{\"id\":10,\"name\":\"Lunch\",\"privateFlag\":1,\"memberStatus\":3}");
        TestServer.reply("/group/inviteToJoin", null);
        // The picker returns its choices as JSON strings: one contact with id 11 and an empty
        // apartment list.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(ContactsMultiChooseActivity.KEY_CONTACT_CHOOSE_LIST, "[{\"id\":11,\"displayName\":\"Li Si\"}]")
                .putExtra(ContactsMultiChooseActivity.KEY_APARTMENT_CHOOSE_LIST, "[]"));
        // A name dialog opens once the picked contacts arrive, and "Lunch" typed here becomes the
        // group name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Lunch");
        dialog.findViewById(R.id.tv_ok).performClick();
        TestServer.await();

        assertEquals("Lunch", TestServer.lastParams("/group/create").get("name"));
        // The invite request's parameters have to include contact id 11 from the picker result.
        assertTrue(TestServer.lastParams("/group/inviteToJoin").toString().contains("11"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // Running main-looper tasks due within 300 ms lets the list refresh, so the new group
        // "Lunch" appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Ui.rows(list).contains("Lunch"));
        // The conversation is built from the intent the test captured, to check where its member
        // menu leads.
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        shadowOf(conversation).clickMenuItem(R.id.menu_conversation_member);
        assertEquals(PrivateGroupMemberManagerFragment.class.getName(),
                shadowOf(conversation).getNextStartedActivity().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        // backing out of the picker next time opens no name dialog with the old picks
        Dialog latest = ShadowDialog.getLatestDialog();
        shadowOf(activity).clickMenuItem(R.id.menu_new);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(latest, ShadowDialog.getLatestDialog());
    }
}

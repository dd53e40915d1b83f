/*
 * A Robolectric test of the private group member list as seen by its creator. The group is seeded
 * in the group cache and only the member list comes from the server. The list adapter holds the
 * two members plus a footer item that cannot be tapped. In delete mode, tapping a member and
 * confirming sends a revoke request for that member's user id.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.contacts.groups.PrivateGroupMemberFragment;
import com.taltevo.android.preferences.LocalPreferences;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersTest {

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
    public void creatorSeesMembersAndRemovesOneTheFooterIsNoRow() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalPreferences.logon(host, 11, "token", "13800000011");
        // The group is put in the cache directly, with creator 11 equal to the logged-on user,
        // instead of being fetched with a reply.
        GroupCacheSupport.update(host, GsonHelper.fromJson("{\"id\":9,\"name\":\"Hikers\",\"creatorUid\":11,\"privateFlag\":1,\"memberStatus\":3}", GroupDTO.class));
        TestServer.reply("/group/listMembersInStatus", "{\"members\":[{\"id\":1,\"memberId\":11,\"memberNickName\":\"Me\"},"
                + "{\"id\":2,\"memberId\":12,\"memberNickName\":\"Wang\"}]}");
        PrivateGroupMemberFragment.action(host, 9);
        Activity activity = Ui.next(host);

        ListView list = (ListView) activity.findViewById(R.id.fragment_ng_member_list);
        // Two members plus the footer make a count of 3. Position 2 is the footer, which is
        // disabled, so it does not count as a member row.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Ui.texts(list.getAdapter().getView(1, null, list)).contains("Wang"));
        assertFalse(list.getAdapter().isEnabled(2));

        TestServer.reply("/group/revokeMember", null);
        // The delete button switches the list into removal mode, so the next tap on Wang at
        // position 1 opens a confirm prompt instead of the member's page.
        activity.findViewById(R.id.fragment_ng_member_del).performClick();
        list.performItemClick(null, 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_prompt_confirm).performClick();
        TestServer.await();
        // The revoke request carries Wang's memberId 12 as userId, not the membership row id 2.
        assertEquals("12", TestServer.lastParams("/group/revokeMember").get("userId"));
    }
}

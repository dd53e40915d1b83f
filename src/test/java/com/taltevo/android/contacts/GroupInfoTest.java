/*
 * A Robolectric test of a private group's info screen as seen by its creator. The screen loads the
 * group and its members, asks for a QR code with the group and inviter, and renames the group
 * through an input dialog. The rename keeps the existing avatar. Leaving the group after a
 * confirmation sends the leave request and starts MainActivity.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.group.fragment.PrivateGroupMemberManagerFragment;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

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
    public void creatorRenamesKeepingTheAvatarAndLeaves() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging on as user 11 matches the creatorUid 11 in the group reply, so the screen treats
        // the user as the creator.
        LocalPreferences.logon(host, 11, "token", "13800000011");
        TestServer.reply("/group/get", "{\"id\":9,\"name\":\"Hikers\",\"avatar\":\"cs://9\",\"creatorUid\":11,\"privateFlag\":1,\"memberStatus\":3}");
        TestServer.reply("/group/listMembersInStatus", "{\"members\":[{\"id\":1,\"memberId\":11,\"memberNickName\":\"Me\"},"
                + "{\"id\":2,\"memberId\":12,\"memberNickName\":\"Wang\"}]}");
        PrivateGroupMemberManagerFragment.actionActivity(host, 9);
        Activity activity = Ui.next(host);

        assertEquals("Hikers", ((TextView) activity.findViewById(R.id.ng_member_tv_name)).getText().toString());
        assertTrue(Ui.texts(activity.findViewById(R.id.ng_member_ll_ng_member)).contains("Wang"));

        activity.findViewById(R.id.ng_member_rl_qrcode).performClick();
        Ui.next(activity);
        // The QR action data carries the group id 9, privateFlag 1 and the logged-on user 11 as
        // inviter.
        assertEquals("{\"groupId\":9,\"privateFlag\":1,\"inviterId\":11}", TestServer.lastParams("/qrcode/newQRCode").get("actionData"));

        TestServer.reply("/group/update", null);
        activity.findViewById(R.id.ng_member_ll_name).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("Runners");
        input.findViewById(R.id.tv_ok).performClick();
        TestServer.await();
        assertEquals("Runners", TestServer.lastParams("/group/update").get("name"));
        assertEquals("cs://9", TestServer.lastParams("/group/update").get("avatar"));

        TestServer.reply("/group/leave", null);
        activity.findViewById(R.id.ng_member_ll_delete_exit).performClick();
        // The confirmation dialog's button is found by its confirm label, and the leave request is
        // sent only after that tap.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.button_confirm));
        TestServer.await();
        assertEquals("9", TestServer.lastParams("/group/leave").get("groupId"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of contact picking in the enterprise scene. The first test opens the
 * multi-choose picker from the private group list's new-item menu, picks two colleagues, and
 * reloads the picker with fresh contact objects. A tap on an already picked contact must still
 * unpick it, and confirming returns the remaining picks as JSON in the result intent. The second
 * test builds a ContactWidget in multi-choose mode, switches it to plain neighbor mode, and checks
 * that a tap is reported as a click and not as a check.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.groups.ContactsMultiChooseActivity;
import com.taltevo.android.contacts.widget.ContactViewType;
import com.taltevo.android.contacts.widget.ContactWidget;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    /**
     * Two contacts, Li Si (user 11) and Wang Wu (user 12), each with an initial and a full pinyin;
     * the same reply is served again for the reload.
     */
    private static final String CONTACTS = "[{\"userId\":11,\"contactName\":\"Li Si\",\"initial\":\"L\",\"fullPinyin\":\"LISI\"},"
            + "{\"userId\":12,\"contactName\":\"Wang Wu\",\"initial\":\"W\",\"fullPinyin\":\"WANGWU\"}]";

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
    public void pickedColleaguesComeBackAsJsonAndATapAfterARefreshUnpicks() {
        TestServer.reply("/ui/user/listContactsByScene", CONTACTS);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateGroupListFragment.actionActivity(host, PrivateGroupListFragment.TYPE_NC);
        Activity groups = Ui.next(host);
        shadowOf(groups).clickMenuItem(R.id.menu_new);
        Intent intent = shadowOf(groups).getNextStartedActivityForResult().intent;
        ContactsMultiChooseActivity picker = Robolectric.buildActivity(ContactsMultiChooseActivity.class, intent).setup().get();
        // Two awaits are needed before the list is read.
        TestServer.await();
        TestServer.await();

        ListView list = Ui.find(picker.findViewById(R.id.container), ListView.class);
        assertTrue(Ui.texts(list.getAdapter().getView(1, null, list)).contains("Li Si"));
        // Positions 1 and 2 hold Li Si and Wang Wu, so both get picked.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        assertEquals(2, picker.getAddedMemberList().size());

        // a reload gives new contact objects; tapping Li Si again unpicks him
        TestServer.reply("/ui/user/listContactsByScene", CONTACTS);
        picker.recreate();
        // The list is looked up again after recreate, because the old view reference no longer
        // belongs to the recreated picker.
        list = Ui.find(picker.findViewById(R.id.container), ListView.class);
        TestServer.await();
        TestServer.await();
        list.performItemClick(null, 1, 0);
        // Only Wang Wu is left picked, which the result JSON below confirms.
        assertEquals(1, picker.getAddedMemberList().size());

        picker.findViewById(R.id.tv_confirm).performClick();
        // Confirming sets RESULT_OK, and the picks are put in the result as a JSON string under
        // KEY_CONTACT_CHOOSE_LIST.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String json = shadowOf(picker).getResultIntent().getStringExtra(ContactsMultiChooseActivity.KEY_CONTACT_CHOOSE_LIST);
        assertTrue(json, json.contains("Wang Wu"));
        assertFalse(json, json.contains("Li Si"));
    }

    @Test
    public void aListSwitchedFromPickingToPlainHandsATapOnAsAClick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactWidget widget = new ContactWidget(host, ContactViewType.NEIGHBOR_MULTICHOOSE);
        // The widget is created for multi-choose, then switched to plain NEIGHBOR before data is
        // set; the tap must follow the current type.
        widget.setContactType(ContactViewType.NEIGHBOR);
        Contact contact = new Contact();
        contact.setDisplayName("Li Si");
        widget.setData(Collections.singletonList(contact));
        final List<String> taps = new ArrayList<>();
        widget.setOnItemListener(new ContactWidget.OnItemListener() {
            @Override
            public void onItemCheck(int position, Contact c, boolean isChecked) {
                taps.add("check " + c.getDisplayName());
            }

            @Override
            public void onItemClick(int position, long id, Contact c) {
                taps.add("click " + c.getDisplayName());
            }

            @Override
            public void onItemLongClick(int position, long id, Contact c) {
            }
        });
        widget.getListView().performItemClick(null, 1, 0);
        // Exactly one callback is expected: a click for Li Si, with no check event.
        assertEquals(Collections.singletonList("click Li Si"), taps);
    }
}

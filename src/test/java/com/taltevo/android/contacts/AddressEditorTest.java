/*
 * Robolectric tests for adding a family address. The address list's new-item menu opens the
 * editor. The editor's community field starts the community picker for a result, and the editor's
 * submit posts a claim for the chosen community, building and apartment. Before each test the test
 * server starts and the family scene is entered; after each test the server stops. The second test
 * checks that a picker offered only one community finishes at once, with that community as its
 * result.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.cache.EntityCache;
import com.taltevo.android.community.CommunityChoosenActivity;
import com.taltevo.android.modual.address.AddressEditorActivity;
import com.taltevo.android.modual.address.AddressInfoActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressEditorTest {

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
    public void newAddressTakesACommunityFromThePickerAndIsClaimed() {
        // Robolectric does not run activities started by another activity, so each following
        // screen is built or fetched from the intent its parent asked to start.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressInfoActivity.actionActivity(host);
        Activity info = Ui.next(host);
        shadowOf(info).clickMenuItem(R.id.menu_new);
        Activity editor = Ui.next(info);
        assertTrue(editor instanceof AddressEditorActivity);

        // The community list reply is set before the field is clicked, so the picker finds it once
        // it is built from the captured intent and the test awaits the request.
        TestServer.reply("/namespace/listCommunityByNamespace",
                "{\"communities\":[{\"id\":8,\"name\":\"Park\"},{\"id\":9,\"name\":\"Lake\"}]}");
        editor.findViewById(R.id.tv_community).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CommunityChoosenActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(CommunityChoosenActivity.class, pick).setup().get();
        TestServer.await();
        ListView communities = (ListView) picker.findViewById(R.id.list);
        // Position 1 is Lake, the community with id 9, so tapping it must make the later claim
        // carry communityId 9 rather than Park's 8.
        assertEquals("Lake\n", Ui.texts(communities.getAdapter().getView(1, null, communities)));
        communities.performItemClick(null, 1, 0);
        // The picker's result intent is handed back to the editor under the request intent it
        // started with, so the editor's result handler fills the community field.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Lake", ((TextView) editor.findViewById(R.id.tv_community)).getText().toString());

        // The claim reply is the family fixture with id 21 changed to 22 and its address text
        // changed to Lake 7-101. The cache check below can then only pass on the family this reply
        // returned.
        TestServer.reply("/address/claimAddress", Ui.FAMILY.replace("\"id\":21", "\"id\":22").replace("Park 2-301", "Lake 7-101"));
        ((EditText) editor.findViewById(R.id.et_building)).setText("7");
        ((EditText) editor.findViewById(R.id.et_apartment)).setText("101");
        editor.findViewById(R.id.btn_submit).performClick();
        TestServer.await();
        assertEquals("9", TestServer.lastParams("/address/claimAddress").get("communityId"));
        assertEquals("101", TestServer.lastParams("/address/claimAddress").get("apartmentName"));
        // The new family with id 22 must be in the entity cache under the family scene code before
        // the editor closes.
        assertNotNull(EntityCache.get(editor, UserCurrentEntityType.FAMILY.getCode(), 22L));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSingleCommunityIsTakenWithoutAList() {
        // With a single community in the reply, the picker is expected to skip its list, finish
        // right after launch and put a string naming Park in its result.
        TestServer.reply("/namespace/listCommunityByNamespace", "{\"communities\":[{\"id\":8,\"name\":\"Park\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityChoosenActivity.actionActivityForResult(host, 1);
        Activity picker = Ui.next(host);
        assertTrue(picker.isFinishing());
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra(CommunityChoosenActivity.KEY_COMMUNITY).contains("Park"));
    }
}

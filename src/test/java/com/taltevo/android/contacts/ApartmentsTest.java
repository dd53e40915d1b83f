/*
 * Robolectric tests of the building's apartment grid and the building switcher. A tap on an
 * apartment without a family shows a knock dialog, while a tap on one with a family opens a
 * conversation. The switcher first fails to load buildings, recovers through its retry button and
 * returns the picked building name. That result then reloads the apartment grid for the new
 * building.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.contacts.neighbors.ApartmentListFragment;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.testing.TestServer;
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
public class ApartmentsTest {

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
    public void buildingApartmentsKnockOrChatAndTheSwitcherRetriesAndReturnsABuilding() {
        // The reply lists apartment 301, which belongs to family 21, and apartment 302, which has
        // no family, so the two taps below reach different branches.
        TestServer.reply("/address/listApartmentsByBuildingName", "{\"apartmentLivingCount\":1,\"apartmentList\":["
                + "{\"addressId\":41,\"apartmentName\":\"301\",\"familyId\":21},{\"addressId\":42,\"apartmentName\":\"302\"}]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApartmentListFragment.actionActivity(host);
        Activity activity = Ui.next(host);

        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_buildingnum)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 (302, no family) must show the knock dialog, and position 0 (301, family 21)
        // must start a ConversationActivity.
        grid.performItemClick(null, 1, 0);
        Dialog knock = ShadowDialog.getLatestDialog();
        assertTrue(knock.isShowing());
        grid.performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());

        // The first building request fails with status 500, so the switcher shows its retry view.
        // The successful reply is only set after that failure has been awaited.
        TestServer.error("/address/listBuildingsByKeyword", 500, "down");
        activity.findViewById(R.id.btn_building_switch).performClick();
        Intent switchIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The switcher runs inside FragmentLaunch, built from the intent captured for a result.
        Activity switcher = Robolectric.buildActivity(com.taltevo.android.base.FragmentLaunch.class, switchIntent).setup().get();
        TestServer.await();
        TestServer.reply("/address/listBuildingsByKeyword", "[{\"buildingName\":\"2\"},{\"buildingName\":\"5\"}]");
        switcher.findViewById(R.id.tv_retry).performClick();
        TestServer.await();
        GridView buildings = (GridView) switcher.findViewById(R.id.gridview);
        assertEquals(2, buildings.getAdapter().getCount());
        buildings.performItemClick(null, 1, 0);
        // Item 1 of the two buildings is "5", and it is returned under key_buildingNum.
        assertEquals("5", shadowOf(switcher).getResultIntent().getStringExtra("key_buildingNum"));

        shadowOf(activity).receiveResult(switchIntent, Activity.RESULT_OK, shadowOf(switcher).getResultIntent());
        TestServer.await();
        // Feeding the switcher's result back must make the grid reload with buildingName 5.
        assertEquals("5", TestServer.lastParams("/address/listApartmentsByBuildingName").get("buildingName"));
    }
}

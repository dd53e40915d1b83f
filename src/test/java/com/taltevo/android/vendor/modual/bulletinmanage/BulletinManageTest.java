/*
 * Drives the bulletin-management screens under Robolectric against TestServer: each test registers
 * a reply per path, acts on the screen, then reads back what was sent through lastParams after
 * TestServer.await(). Two tests enter through the launchpad action via open(), which forwards the
 * action code, replays the started intent as a real FragmentLaunch and waits before returning. The
 * third test builds the scope chooser's intent directly. setUp registers the community list reply
 * for every test, and tearDown stops the server.
 */
package com.taltevo.android.vendor.modual.bulletinmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.modual.bulletinmanage.fragment.BulletinManageFragment;
import com.taltevo.android.vendor.modual.bulletinmanage.fragment.PostVisibleScopeChoosenForBulletinFragment;
import com.taltevo.rest.launchpad.ActionType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Bulletin management from its launchpad action, and the bulletin's visible-scope chooser. */
@RunWith(RobolectricTestRunner.class)
public class BulletinManageTest {
    /**
     * Two communities, 11 and 12, whose defaultForumId values 101 and 102 are what the scope
     * chooser compares with the forum it is given and hands back when a row is picked.
     */
    private static final String COMMUNITIES = "{\"dtos\":[{\"id\":11,\"name\":\"Park A\",\"defaultForumId\":101},"
            + "{\"id\":12,\"name\":\"Park B\",\"defaultForumId\":102}]}";

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reply("/ui/community/listCommunitiesByScene", COMMUNITIES);
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private static FragmentLaunch open() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The dispatcher only starts an activity on the plain launcher; the intent it started is
        // read back on the next line and launched for real.
        DispatchingController.forward(launcher, ActionType.BULLETIN_MANAGE.getCode(), "", null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        // Called before returning so callers can read lastParams and the rendered screen right
        // away.
        TestServer.await();
        return screen;
    }

    @Test
    public void actionAsksForTheOrganisationsBulletinsAndShowsNoPermission() {
        // Registered before open() because the bulletin request goes out while the screen is being
        // created; this error reply is what makes the authority-limit layout visible.
        TestServer.error("/org/queryOrgTopicsByCategory", 100001, "no permission");
        FragmentLaunch screen = open();

        assertEquals("1003", TestServer.lastParams("/org/queryOrgTopicsByCategory").get("contentCategory"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_authority_limit).getVisibility());
    }

    @Test
    public void retryAfterAFailedPageReloadsPageOneAndANewBulletinCarriesItsRegion() throws InterruptedException {
        String topics = "/org/queryOrgTopicsByCategory";
        TestServer.reply(topics, "{\"posts\":[{\"id\":5,\"forumId\":101,\"subject\":\"Water\",\"content\":\"Off\"}],\"nextPageAnchor\":3}");
        FragmentLaunch screen = open();
        ListView list = screen.findViewById(R.id.listview);
        // Polls until the list reports at least three rows or about two seconds pass (100 × 20
        // ms); the sleep gives off-main-thread work time, and idling the main looper runs what it
        // posted.
        for (int i = 0; i < 100 && list.getCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The bulletin fragment is the first fragment the FragmentLaunch holds; its scroll
        // callbacks are called directly instead of dragging the list.
        BulletinManageFragment bulletins = (BulletinManageFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // Set before scrolling so the next-page request fails and the retry view is there for the
        // click below.
        TestServer.error(topics, 500, "busy");
        bulletins.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Reports the whole list as visible (first 0, visible count = total), which puts the last
        // row on screen; going idle afterwards is what asks for the next page.
        bulletins.onScroll(list, 0, list.getCount(), list.getCount());
        bulletins.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.await();
        // The next page is asked for with the nextPageAnchor 3 from the first reply.
        assertEquals("3", TestServer.lastParams(topics).get("pageAnchor"));
        screen.findViewById(R.id.tv_retry).performClick();
        TestServer.await();
        // Retrying after a failed page starts over: no pageAnchor is sent, so page one is fetched
        // again.
        assertNull(TestServer.lastParams(topics).get("pageAnchor"));

        shadowOf(screen).clickMenuItem(R.id.menu_option_new);
        // The new-bulletin menu starts the post editor for a result; its intent is replayed into a
        // real PostEditorActivity.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PostEditorActivity editor = Robolectric.buildActivity(PostEditorActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_subject)).setText("Water");
        ((EditText) editor.findViewById(R.id.et_content)).setText("Off at noon");
        TestServer.reply("/ui/forum/newTopicByScene", "{\"id\":70}");
        editor.findViewById(R.id.btn_send).performClick();
        TestServer.await();
        // No visible scope is picked in the editor, and the new topic request carries
        // visibleRegionId 0.
        assertEquals("0", TestServer.lastParams("/ui/forum/newTopicByScene").get("visibleRegionId"));
    }

    @Test
    public void scopeChooserTicksTheCurrentForumAndReturnsThePickedCommunity() {
        // Forum 102 is Park B's default forum in COMMUNITIES, so row 1 is ticked and row 0 is not.
        Intent intent = PostVisibleScopeChoosenForBulletinFragment.buildIntent(RuntimeEnvironment.getApplication(), 102L);
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        TestServer.await();
        ListView list = screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.img_checked).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_checked).getVisibility());

        // Picking Park A returns its defaultForumId 101 as the id, its name for display and its
        // community id 11 as the visible region, all with RESULT_OK.
        shadowOf(list).performItemClick(0);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(101L, shadow.getResultIntent().getLongExtra(PostVisibleScopeChoosenForBulletinFragment.KEY_ID, 0));
        assertEquals("Park A", shadow.getResultIntent().getStringExtra(PostVisibleScopeChoosenForBulletinFragment.KEY_DISPLAY));
        assertEquals(11L, shadow.getResultIntent().getLongExtra(PostVisibleScopeChoosenForBulletinFragment.KEY_VISIBLE_REGION_ID, 0));
    }
}

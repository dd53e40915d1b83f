package com.taltevo.android.vendor.modual.bulletinmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.dispatcher.DispatchingController;
import com.taltevo.android.testing.TestServer;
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
import static org.robolectric.Shadows.shadowOf;

/** Bulletin management from its launchpad action, and the bulletin's visible-scope chooser. */
@RunWith(RobolectricTestRunner.class)
public class BulletinManageTest {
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

    @Test
    public void actionAsksForTheOrganisationsBulletinsAndShowsNoPermission() {
        TestServer.error("/org/queryOrgTopicsByCategory", 100001, "no permission");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        DispatchingController.forward(launcher, ActionType.BULLETIN_MANAGE.getCode(), "", null);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        TestServer.await();

        assertEquals("1003", TestServer.lastParams("/org/queryOrgTopicsByCategory").get("contentCategory"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_authority_limit).getVisibility());
    }

    @Test
    public void scopeChooserTicksTheCurrentForumAndReturnsThePickedCommunity() {
        Intent intent = PostVisibleScopeChoosenForBulletinFragment.buildIntent(RuntimeEnvironment.getApplication(), 102L);
        FragmentLaunch screen = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        TestServer.await();
        ListView list = screen.findViewById(R.id.listview);
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.img_checked).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.img_checked).getVisibility());

        shadowOf(list).performItemClick(0);
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(101L, shadow.getResultIntent().getLongExtra(PostVisibleScopeChoosenForBulletinFragment.KEY_ID, 0));
        assertEquals("Park A", shadow.getResultIntent().getStringExtra(PostVisibleScopeChoosenForBulletinFragment.KEY_DISPLAY));
        assertEquals(11L, shadow.getResultIntent().getLongExtra(PostVisibleScopeChoosenForBulletinFragment.KEY_VISIBLE_REGION_ID, 0));
    }
}

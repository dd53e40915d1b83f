/*
 * Tests the scope chooser used when posting, built through buildIntent and hosted in
 * FragmentLaunch. setUp registers a scope tree with "Nearby" (id 1) as the only root and "Park"
 * (forum 5) and "Lake" (forum 6) as its children. One test checks the result a plain post gets
 * back. The other recommends cached group 9: it fills in the content dialog, posts a topic to
 * Lake's forum, opens ForumActivity and finishes.
 */
package com.taltevo.android.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.forum.activity.ForumActivity;
import com.taltevo.android.forum.fragment.PostVisibleScopeChosenFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostScopeTest {

    @Before
    public void setUp() {
        TestServer.start();
        Ui.enterScene(UserCurrentEntityType.ENTERPRISE, Ui.ENTERPRISE);
        // Entries with parentId 0 become groups and those with parentId 1 sit under "Nearby". The
        // reply is registered before each test builds the screen.
        TestServer.reply("/ui/forum/getTopicSentScopes", "[{\"id\":1,\"parentId\":0,\"name\":\"Nearby\"},"
                + "{\"id\":2,\"parentId\":1,\"name\":\"Park\",\"forumId\":5},{\"id\":3,\"parentId\":1,\"name\":\"Lake\",\"forumId\":6}]");
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Selects "Lake" from the expanded tree. With group 0 expanded, flat positions are 0 for
     * "Nearby", 1 for "Park" and 2 for "Lake". The group has to be expanded first, or position 2
     * would not point at Lake.
     */
    private static ExpandableListView pickLake(Activity activity) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list_scope);
        list.expandGroup(0);
        list.performItemClick(null, 2, 0);
        return list;
    }

    @Test
    public void chosenScopeReturnsItsForum() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, PostVisibleScopeChosenFragment.TYPE_POST, null, null);
        Activity activity = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        // Waits for the scope request to finish so the tree is filled before pickLake clicks it.
        TestServer.await();
        pickLake(activity);
        Intent result = shadowOf(activity).getResultIntent();
        // Lake's reply entry gives the three results: forum 6, display name "Lake" and item id 3.
        assertEquals(6L, result.getLongExtra(PostVisibleScopeChosenFragment.KEY_FORUM_ID, 0));
        assertEquals("Lake", result.getStringExtra(PostVisibleScopeChosenFragment.KEY_DISPLAY));
        assertEquals(3L, result.getLongExtra(PostVisibleScopeChosenFragment.KEY_ITEM_ID, 0));
    }

    @Test
    public void groupRecommendationIsPostedToTheChosenForum() {
        Context context = RuntimeEnvironment.getApplication();
        // Group 9 is cached before the screen opens so the recommendation has its data. The
        // embeddedJson check below looks for its name "Hikers".
        GroupCacheSupport.update(context, GsonHelper.fromJson("{\"id\":9,\"name\":\"Hikers\",\"privateFlag\":0,\"memberStatus\":3,\"createTime\":1}", GroupDTO.class));
        Intent intent = PostVisibleScopeChosenFragment.buildIntent(context, PostVisibleScopeChosenFragment.TYPE_RECOMMEND_GROUP, 9L, null);
        Activity activity = Robolectric.buildActivity(FragmentLaunch.class, intent).setup().get();
        TestServer.await();
        pickLake(activity);
        // In recommend mode, picking a scope opens a dialog instead of returning at once, and the
        // test types the post text into that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("Join us");
        // The topic reply is registered before OK is tapped, because that tap sends
        // newTopicByScene.
        TestServer.reply("/ui/forum/newTopicByScene", "{\"id\":70,\"forumId\":6}");
        dialog.findViewById(R.id.tv_ok).performClick();
        TestServer.await();

        // forumId 6 is the forum of the picked Lake scope.
        assertEquals("6", TestServer.lastParams("/ui/forum/newTopicByScene").get("forumId"));
        assertTrue(TestServer.lastParams("/ui/forum/newTopicByScene").get("embeddedJson").contains("Hikers"));
        assertEquals(ForumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests DispatchingController.forward for launchpad action codes. It checks which screen each
 * action opens, that unknown or NONE actions return false, and that a GROUPS action with empty
 * data opens nothing. The last test serves a zipped web app from the test server, then checks that
 * it is unzipped, recorded in preferences and opened at its entry URL.
 */
package com.taltevo.android.dispatcher;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.contacts.enterprisecontact.HotlinesFragment;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.UserCurrentEntityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DispatchingControllerTest {

    @Test
    public void launchpadActionsOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // HOTLINE opens FragmentLaunch with HotlinesFragment named in its fragment extra.
        assertTrue(DispatchingController.forward(activity, ActionType.HOTLINE.getCode(), "", "{}"));
        Intent hotline = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentLaunch.class.getName(), hotline.getComponent().getClassName());
        assertEquals(HotlinesFragment.class.getName(), hotline.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));

        assertTrue(DispatchingController.forward(activity, ActionType.POST_DETAIL.getCode(), "", "{\"forumId\":1,\"topicId\":20}"));
        assertEquals(PostDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An unknown code (99) and NONE with null data both make forward return false.
        assertFalse(DispatchingController.forward(activity, (byte) 99, "", "{}"));
        assertFalse(DispatchingController.forward(activity, ActionType.NONE.getCode(), "", null));
    }

    @Test
    public void groupsItemWithEmptyActionDataOpensNothing() {
        // A family scene is stored first, because the GROUPS action is run while a scene is
        // current.
        SceneDTO scene = new SceneDTO();
        scene.setSceneToken("scene-1");
        scene.setEntityType(UserCurrentEntityType.FAMILY.getCode());
        scene.setEntityContent("{\"id\":21,\"communityId\":8,\"cityId\":1,\"membershipStatus\":3}");
        SceneHelper.update(scene);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // forward returns true here even though no activity is started.
        assertTrue(DispatchingController.forward(activity, ActionType.GROUPS.getCode(), "", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineWebAppIsDownloadedUnzippedAndOpened() throws Exception {
        // This class has no @After, so try/finally stops the server even when an assertion fails.
        TestServer.start();
        try {
            // Builds an in-memory zip with one entry, "app1/index.html".
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            out.putNextEntry(new ZipEntry("app1/index.html"));
            out.write("<p>hello</p>".getBytes("UTF-8"));
            out.close();
            // The zip is served under the name app1-1-2-3. The preference check below expects
            // "minor":2 to be stored for realm app1.
            TestServer.file("/nar/app1-1-2-3.zip", zip.toByteArray());
            // The version reply's downloadUrl points back to the zip on the same test server.
            TestServer.reply("/version/getVersionUrls", "{\"downloadUrl\":\"" + TestServer.url("/nar/app1-1-2-3.zip") + "\"}");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            assertTrue(DispatchingController.forward(activity, ActionType.OFFLINE_WEBAPP.getCode(), "",
                    "{\"realm\":\"app1\",\"entryUrl\":\"http://127.0.0.1/app1/index.html\"}"));
            TestServer.await();

            assertEquals("app1", TestServer.lastParams("/version/getVersionUrls").get("realm"));
            // The entry is unpacked under the web file directory and keeps its "app1/" path.
            assertTrue(new File(FileManager.getWebFileDir(activity), "app1/index.html").isFile());
            assertTrue(LocalPreferences.getString(activity, "app1", "").contains("\"minor\":2"));
            // The opened screen gets the action data's entryUrl in its "key_url" extra.
            assertEquals("http://127.0.0.1/app1/index.html", shadowOf(activity).getNextStartedActivity().getStringExtra("key_url"));
        } finally {
            TestServer.stop();
        }
    }
}

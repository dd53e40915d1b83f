/*
 * Tests the developer options screen. It creates a database and a preferences file, then clicks
 * options 1, 2 and 3 in that order. It checks for the exported database copy, the exported
 * preferences XML and the deleted copy, each with its toast text.
 */
package com.taltevo.android.developer;

import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;

import com.taltevo.android.manager.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    @Test
    public void optionsWriteOutTheDatabaseAndPreferencesAndDeleteTheCopy() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Creates a database named taltevo.db so there is a file to export.
        ctx.openOrCreateDatabase("taltevo.db", 0, null).close();
        // commit writes the file at once, so exported.xml exists before the export option runs.
        ctx.getSharedPreferences("exported", 0).edit().putString("token", "t").commit();
        File copy = new File(Environment.getExternalStorageDirectory(), FileManager.PATH_ROOT + "/developer/database/taltevo.db");
        // The first child of the content view holds the options. The test clicks children 1 to 3
        // and never clicks child 0.
        ViewGroup options = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(DeveloperOptionsActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);

        options.getChildAt(1).performClick();
        assertTrue(copy.isFile());
        assertEquals("Database exported", ShadowToast.getTextOfLatestToast());

        options.getChildAt(2).performClick();
        assertTrue(new File(Controller.getOutPathSharedPrefs(), "exported.xml").isFile());
        assertEquals("Preferences exported", ShadowToast.getTextOfLatestToast());

        // This has to follow the database export, because it deletes the copy that step made.
        options.getChildAt(3).performClick();
        assertFalse(copy.exists());
        assertEquals("Deleted exported database", ShadowToast.getTextOfLatestToast());
    }
}

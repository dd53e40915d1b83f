package com.taltevo.android.developer;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.taltevo.android.manager.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerTest {

    @Test
    public void writesOutAndDeletesTheDatabaseCopy() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.openOrCreateDatabase("taltevo.db", 0, null).close();
        File copy = new File(Environment.getExternalStorageDirectory(), FileManager.PATH_ROOT + "/developer/database/taltevo.db");

        Controller.getInstance(ctx).writeOutDB();
        assertTrue(copy.isFile());
        assertEquals("Database exported", ShadowToast.getTextOfLatestToast());

        Controller.getInstance(ctx).delOutDB();
        assertFalse(copy.exists());
        assertEquals("Deleted exported database", ShadowToast.getTextOfLatestToast());
    }
}

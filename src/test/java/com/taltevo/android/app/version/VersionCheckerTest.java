/*
 * Runs VersionChecker against canned upgrade replies and inspects the alert dialog it shows. setUp
 * registers the download and info URLs. check() swaps in an upgrade reply with the given force
 * flag, clears the record of shown dialogs, runs the check and waits for the server, so a null
 * result means no dialog appeared. An optional upgrade is not offered again on a second check,
 * while a forced one appears again and keeps its dialog open.
 */
package com.taltevo.android.app.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.taltevo.android.testing.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.reply("/version/getVersionUrls", "{\"downloadUrl\":\"http://127.0.0.1/app-5-9-0.apk\",\"infoUrl\":\"http://127.0.0.1/news\"}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private AlertDialog check(int forceFlag) {
        TestServer.reply("/version/getUpgradeInfo", "{\"targetVersion\":{\"major\":5,\"minor\":9,\"revision\":0},\"forceFlag\":" + forceFlag + "}");
        // Resetting first stops a dialog from an earlier call being returned as this call's
        // result.
        ShadowAlertDialog.reset();
        VersionChecker.checkUp(activity, true);
        TestServer.await();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newVersionIsOfferedOnceADayUnlessForced() {
        AlertDialog dialog = check(0);
        assertTrue(dialog.isShowing());
        // The positive button opens the download URL with an ACTION_VIEW intent; the main looper
        // is idled so the click's work runs before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/app-5-9-0.apk", view.getDataString());

        assertNull(check(0));

        // With forceFlag 1 the dialog shows despite the earlier offer and has no visible negative
        // button. Its neutral button opens the info URL, and the dialog stays showing afterward.
        AlertDialog forced = check(1);
        assertTrue(forced.isShowing());
        assertTrue(forced.getButton(DialogInterface.BUTTON_NEGATIVE) == null
                || forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
        forced.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(forced.isShowing());
    }
}

/*
 * Drives the logon flow end to end on a Robolectric main screen backed by TestServer: a tourist
 * taps the scene header, confirms the prompt, and the LogonActivity started from that intent is
 * built by hand. The single test submits the same screen three times (account only, then a wrong
 * password answered with an error envelope, then a success reply). After each TestServer.await()
 * it checks what the server received, the login state in LocalPreferences and whether the activity
 * is finishing. setUp and tearDown start and stop the server around every test, so each test gets
 * a fresh data folder and cache database.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.main.MainScreenTest;
import com.taltevo.android.volley.vendor.tools.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogonTest {
    /**
     * The application context that the app's own code uses, so preferences and broadcasts written
     * by the logon screen are visible through it.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Must run before any activity is built, because it points the app's REST layer at the
        // local server's port.
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void aTouristLogsOnFromTheSceneHeaderAndThenChoosesAScene() {
        MainActivity main = MainScreenTest.openMain();
        // With nobody logged on, tapping the scene header shows an AlertDialog; its positive
        // button starts the logon screen, and that started intent is taken from main to build
        // LogonActivity.
        main.getActionBar().getCustomView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity logon = Robolectric.buildActivity(LogonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<Intent> broadcasts = new ArrayList<>();
        // Collects logon broadcasts sent through LocalBroadcastManager. It is registered before
        // the first submission, so any broadcast from a failed attempt would also be counted.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(EHAction.EH_LOCAL_ACTION_LOGON_IN));

        ((TextView) logon.findViewById(R.id.et_account)).setText("ann");
        logon.findViewById(R.id.btn_logon).performClick();
        TestServer.await();
        // With only the account filled in, no /user/logon call reaches the server, so lastParams
        // finds none and returns null.
        assertNull(TestServer.lastParams("/user/logon"));

        // The reply is written before the click. Its errorDescription must come back as the toast
        // text, while the user stays logged out and the logon screen stays open.
        TestServer.error("/user/logon", 10002, "密码错误");
        ((TextView) logon.findViewById(R.id.et_password)).setText("secret");
        logon.findViewById(R.id.btn_logon).performClick();
        TestServer.await();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LocalPreferences.isLoggedIn(ctx));
        assertFalse(logon.isFinishing());

        // The success envelope overwrites the error file at the same path; its response carries
        // the uid, token, content server and userInfo that the app stores.
        TestServer.reply("/user/logon", "{\"uid\":7,\"loginToken\":\"tok-7\",\"contentServer\":\"cs.example:80\","
                + "\"userInfo\":{\"id\":7,\"nickName\":\"Ann\"}}");
        logon.findViewById(R.id.btn_logon).performClick();
        TestServer.await();
        // lastParams scans every call and keeps the last /user/logon one, which is this third
        // submission. The account typed in the first step is still in its field.
        assertEquals("ann", TestServer.lastParams("/user/logon").get("account"));
        assertEquals("secret", TestServer.lastParams("/user/logon").get("password"));
        assertEquals("999992", TestServer.lastParams("/user/logon").get("namespaceId"));
        assertTrue(LocalPreferences.isLoggedIn(ctx));
        assertEquals("cs.example:80", Preferences.getContentServer(ctx));
        // Exactly one broadcast, because the two earlier attempts sent none.
        assertEquals(1, broadcasts.size());
        assertTrue(logon.isFinishing());

        // Once logged on, the same header tap opens the dashboard dialog instead of the logon
        // prompt, and it shows the nickName from the reply's userInfo.
        main.getActionBar().getCustomView().performClick();
        Dialog dashboard = ShadowDialog.getLatestDialog();
        assertEquals("Ann", ((TextView) dashboard.findViewById(R.id.tv_name)).getText().toString());
    }
}

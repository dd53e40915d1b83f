/*
 * Checks what the booted application provides: its build configs and platform, a scene cache that
 * reads back as the logged-in user, and REST calls routed to the local test server. The second
 * test makes the device look offline by clearing the active network and broadcasting the change.
 * It then sends one request and counts the token logons the server recorded. setUp starts the test
 * server for each test and tearDown stops it.
 */
package com.taltevo.android.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.taltevo.android.Platform;
import com.taltevo.android.cache.SceneCache;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.rest.RestConfigs;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.SceneDTO;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.backend.BackendStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Boots the manifest's application (TaltevoApp) and checks what its onCreate sets up. */
@RunWith(RobolectricTestRunner.class)
public class TaltevoAppTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    @Test
    public void bootLoadsConfigsAndServesCacheAndRest() {
        assertTrue(ctx instanceof TaltevoApp);
        assertEquals("Android_Shenye", TaltevoApp.getBuildConfigs().realm);
        assertEquals(999992, TaltevoApp.getBuildConfigs().namespaceId);
        assertEquals(Platform.RESIDENT, TaltevoApp.getPlatform());

        // The scene cache is written after a logon because cached rows are read back per logged-in
        // user.
        LocalPreferences.logon(ctx, 7, "tok-7", "alice");
        SceneDTO scene = new SceneDTO();
        scene.setSceneToken("s1");
        scene.setName("Green Park");
        SceneCache.update(ctx, Collections.singletonList(scene));
        assertEquals("Green Park", SceneCache.getAll(ctx).get(0).getName());

        TestServer.reply("/user/getUserSnapshotInfo", "{\"id\":9,\"nickName\":\"Bob\"}");
        // A one-element array lets the anonymous callback hand the nickname back to the test
        // method, since captured locals must be effectively final.
        final String[] nick = new String[1];
        GetUserSnapshotInfoCommand cmd = new GetUserSnapshotInfoCommand();
        cmd.setUid(9L);
        // The callback reads the typed response and returns true; TestServer.await waits for the
        // exchange to end, so nick is filled in before the assertions run.
        RestConfigs.executeCommand(ctx, cmd, new Callback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                nick[0] = ((GetUserSnapshotInfoRestResponse) response).getResponse().getNickName();
                return true;
            }
        }, 1, this);
        TestServer.await();
        assertEquals("Bob", nick[0]);
        // The uid field arrives at the server as the string "9", which shows that the command's
        // fields become request parameters.
        assertEquals("9", TestServer.lastParams("/user/getUserSnapshotInfo").get("uid"));
    }

    @Test
    public void requestWhileOfflineAndLoggedInSendsOneTokenLogon() {
        LocalPreferences.logon(ctx, 7, "tok-7", "alice");
        // Null replies are registered for both paths this exchange can reach: the token logon and
        // the request itself.
        TestServer.reply("/user/logonByToken", null);
        TestServer.reply("/group/get", null);
        // The active network is cleared, the connectivity change is broadcast, and the main looper
        // is idled so receivers handle the change before the request is sent.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        RestRequestBase request = new RestRequestBase(ctx, null);
        request.setApi("/group/get");
        RestRequestManager.addRequest(request.call(), this);
        TestServer.await();

        // Exactly one logonByToken call is expected, carrying the stored token tok-7, and the user
        // stays logged in afterward.
        int logons = 0;
        for (BackendStandIn.Call call : TestServer.requests()) {
            if (call.path.equals("/user/logonByToken")) logons++;
        }
        assertEquals(1, logons);
        assertEquals("tok-7", TestServer.lastParams("/user/logonByToken").get("loginToken"));
        assertTrue(LocalPreferences.isLoggedIn(ctx));
    }

    /**
     * Shared base for the anonymous callbacks: errors are reported as not handled and state
     * changes are ignored, so a test only overrides onRestComplete.
     */
    private abstract static class Callback implements RestCallback {
        @Override
        public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
            return false;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        }
    }
}

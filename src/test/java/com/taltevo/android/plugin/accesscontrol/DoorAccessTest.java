/*
 * Exercises the Bluetooth door-lock feature end to end: scanning and matching nearby locks,
 * opening a door with a cached key, relaying server messages to a lock, activation, firmware
 * upgrade, granting and revoking keys, and the Wi-Fi and Bluetooth-off screens. setUp logs a user
 * in, clears static connection state, enables Bluetooth LE, binds BleService, and preloads replies
 * for the key, door and message endpoints. Each DoorLock advertises, answers each command byte
 * with a function, and records every frame it receives in received. A frame holds the command in
 * byte 0 and a zero in byte 1, with the payload from byte 2 on, encrypted with SESSION where a
 * lock uses a session.
 */
package com.taltevo.android.plugin.accesscontrol;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltevo.android.R;
import com.taltevo.android.dispatcher.actions.ActionAccessControl;
import com.taltevo.android.plugin.accesscontrol.utils.AESUtil;
import com.taltevo.android.plugin.accesscontrol.utils.CmdHelper;
import com.taltevo.android.plugin.bt.service.BleService;
import com.taltevo.android.plugin.bt.upgrade.DfuBaseService;
import com.taltevo.android.preferences.LocalPreferences;
import com.taltevo.android.testing.TestServer;

import com.taltevo.rest.aclink.DoorMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.doorlock.DoorLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {
    private static final String DOOR = "AA:BB:CC:00:00:01";
    private static final String NEW_LOCK = "AA:BB:CC:00:00:02";
    /**
     * Both strings are 16 bytes long. SESSION is the key passed to AESUtil, and USER_KEY is the
     * secret the server hands out for DOOR.
     */
    private static final byte[] SESSION = "session-key-0016".getBytes();
    private static final byte[] USER_KEY = "user-key-of-door".getBytes();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.start();
        LocalPreferences.logon(app, 7, "tok-7", "ann");
        // These are static fields, so they are reset before every test to stop a connection flag,
        // key or pending command from carrying over into the next test.
        Constants.isConnectDevice = false;
        Constants.aesRandomKey = null;
        CmdHelper.writeData = null;
        CmdHelper.lastCmdMacAddress = null;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.setupService(BleService.class);
        // Binding to BleService returns this instance's binder, so the lock screen talks to a real
        // BleService inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        // The hardware id is lowercase here but uppercase in the door list. Opening DOOR with
        // USER_KEY therefore shows the key is found despite the case difference.
        TestServer.reply("/aclink/listAesUserKey", map("aesUserKeys", Collections.singletonList(
                map("hardwareId", DOOR.toLowerCase(), "secret", Base64.encodeToString(USER_KEY, Base64.NO_WRAP)))));
        TestServer.reply("/aclink/getDoorAccessByHardwareId", map("doors", Arrays.asList(
                map("hardwareId", DOOR, "linkStatus", 1, "id", 901, "role", 0, "version", "1.0.0.0"),
                map("hardwareId", NEW_LOCK, "linkStatus", 1, "id", 902, "role", 1, "version", "1.2.0.0"))));
        // The message queue is empty by default. Only the relay test overrides it.
        TestServer.reply("/aclink/queryMessages", map("outputs", Collections.emptyList()));
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /**
     * Takes alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and for a
     * repeated key the last value wins.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** [cmd][0][AES(session, plain)]. */
    static byte[] encrypted(int cmd, byte[] plain) {
        // Checked exceptions from AESUtil are wrapped so the helper can be called inside lambdas.
        try {
            return message(cmd, AESUtil.encrypt(plain, SESSION));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Example: a 5-byte payload gives a 7-byte frame [cmd, 0, p0..p4]. Byte 1 stays zero from
     * array initialisation, and a cmd above 127 wraps to a negative byte.
     */
    static byte[] message(int cmd, byte[] payload) {
        byte[] m = new byte[payload.length + 2];
        m[0] = (byte) cmd;
        System.arraycopy(payload, 0, m, 2, payload.length);
        return m;
    }

    /**
     * Polls for at most 10 s of wall-clock time. Each round waits for the server, then advances
     * the main looper by 1 s so delays and timeouts in the app also move forward. The final assert
     * fails the test if the condition never became true.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            TestServer.await();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The lock screen as route access-control/main opens it (ActionAccessControl). */
    private static ActivityController<AccesscontrolActivity> openLockScreen() {
        // Runs the same action the access-control route uses and builds the screen from the intent
        // it starts. setup() brings that screen to the resumed state.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionAccessControl(host, (byte) 0, null).execute();
        return Robolectric.buildActivity(AccesscontrolActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Opens the lock screen, grants location, lets the 3 s scan see the locks, and matches them. */
    private ActivityController<AccesscontrolActivity> scan(DoorLock... locks) {
        ActivityController<AccesscontrolActivity> screen = openLockScreen();
        TestServer.await();
        // Answers the screen's permission request with coarse location granted before any lock
        // advertises.
        screen.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        for (DoorLock lock : locks) {
            lock.advertise();
        }
        // Advancing the looper 3 s lets the scan window close. The following await lets the door
        // lookup reply arrive, so the rows can be matched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestServer.await();
        return screen;
    }

    private Intent dfuService() {
        // Returns the first started-service intent aimed at DfuBaseService, or null when no
        // upgrade was started.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (DfuBaseService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Builds a fresh row view from the adapter on each call, so every check reads the adapter's
     * current data.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_nearbykey);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void nearbyLocksAreMatchedAndADoorOpensWithTheCachedKey() {
        // The open command 8 is answered with an encrypted two-byte payload of zeros, which ends
        // in the success toast.
        DoorLock door = new DoorLock(DOOR, "Gate", 1, 0, 0, 0)
                .session(SESSION)
                .answer(8, msg -> encrypted(8, new byte[]{0, 0}));
        DoorLock fresh = new DoorLock(NEW_LOCK, "ZLAclink", 1, 1, 0, 0);
        AccesscontrolActivity screen = scan(door, fresh).get();
        // Row 0 is DOOR, labelled "open door". Row 1 is NEW_LOCK, labelled "activate". Only the
        // newer-version row shows the upgrade mark.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_enable).getVisibility());
        assertEquals("Gate", ((TextView) row(screen, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("开门", ((TextView) row(screen, 0).findViewById(R.id.btn_open)).getText().toString());
        assertEquals("激活", ((TextView) row(screen, 1).findViewById(R.id.btn_open)).getText().toString());
        assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.image_sign_upgrade).getVisibility());
        assertEquals(View.INVISIBLE, row(screen, 0).findViewById(R.id.image_sign_upgrade).getVisibility());

        row(screen, 0).findViewById(R.id.btn_open).performClick();
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last frame sent to the door is command 8. Its payload decrypts with SESSION to
        // USER_KEY, which shows the key from listAesUserKey was used.
        byte[] open = door.received.get(door.received.size() - 1);
        assertEquals(8, open[0]);
        try {
            assertTrue(Arrays.equals(USER_KEY, AESUtil.decrypt(Arrays.copyOfRange(open, 2, open.length), SESSION)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // Changing the answer to 0x01 0x05 turns the same tap into the expired-key failure toast.
        door.answer(8, msg -> encrypted(8, new byte[]{0x01, 0x05}));
        row(screen, 0).findViewById(R.id.btn_open).performClick();
        waitFor(() -> "开门失败,钥匙过期".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void doorMessagesAreRelayedToTheLockAndEachReplyPostedBackForItsMessage() throws Exception {
        // Both outputs target door id 901, which setUp maps to DOOR.
        TestServer.reply("/aclink/queryMessages", map("outputs", Arrays.asList(
                map("doorId", 901, "body", map("cmd", 3, "secretVersion", 0, "encrypted", Base64.encodeToString("server-message-A".getBytes(), Base64.NO_WRAP))),
                map("doorId", 901, "body", map("cmd", 3, "secretVersion", 0, "encrypted", Base64.encodeToString("server-message-B".getBytes(), Base64.NO_WRAP))))));
        DoorLock door = new DoorLock(DOOR, "Gate", 1, 0, 0, 0)
                .session(SESSION)
                .answer(3, msg -> {
                    TestServer.reply("/aclink/queryMessages", map("outputs", Collections.emptyList()));
                    try {
                        String asked = new String(AESUtil.decrypt(Arrays.copyOfRange(msg, 2, msg.length), SESSION));
                        return encrypted(3, asked.replace("server", "lockrp").getBytes());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
        scan(door);
        // Waits until a queryMessages request carries inputs, meaning the lock replies have been
        // posted back.
        waitFor(() -> TestServer.lastParams("/aclink/queryMessages").containsKey("inputs"));
        DoorMessage[] inputs = new Gson().fromJson(TestServer.lastParams("/aclink/queryMessages").get("inputs"), DoorMessage[].class);
        // The posted bodies are the lock replies with the session encryption removed: command
        // byte, zero byte, then plaintext. They keep the server's order, A before B.
        assertTrue(Arrays.equals(message(3, "lockrp-message-A".getBytes()), Base64.decode(inputs[0].getBody().getEncrypted(), Base64.DEFAULT)));
        assertTrue(Arrays.equals(message(3, "lockrp-message-B".getBytes()), Base64.decode(inputs[1].getBody().getEncrypted(), Base64.DEFAULT)));
    }

    @Test
    public void aLockIsActivatedOnlyInActivationModeAndOnlyOnce() {
        // The key answer is 128 bytes of 0x5A. The not-in-mode answer is 130 bytes whose last two
        // bytes are 0x01 and 0x04.
        byte[] lockPub = new byte[128];
        Arrays.fill(lockPub, (byte) 0x5A);
        byte[] notInMode = new byte[130];
        notInMode[128] = 0x01;
        notInMode[129] = 0x04;
        DoorLock lock = new DoorLock(NEW_LOCK, "ZLAclink", 1, 1, 0, 0).answer(1, msg -> message(1, notInMode));
        ActivityController<AccesscontrolActivity> scanScreen = scan(lock);
        row(scanScreen.get(), 0).findViewById(R.id.btn_open).performClick();
        // The scan screen is paused so it is no longer the resumed activity while ActiveActivity
        // runs.
        Intent intent = shadowOf(scanScreen.get()).getNextStartedActivity();
        scanScreen.pause();
        ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class, intent).setup().get();
        ((TextView) active.findViewById(R.id.et_doorname)).setText("Gate 2");
        active.findViewById(R.id.btn_active).performClick();
        // The first attempt fails on the lock's answer with the "not in activation state" toast.
        waitFor(() -> "门禁现在不处于激活状态，请点击门禁上的激活按钮后重新激活".equals(ShadowToast.getTextOfLatestToast()));

        // Arrays.copyOf pads the 128 key bytes with two zeros to 130. The server then rejects with
        // code 10001, producing the "already activated" toast.
        lock.answer(1, msg -> message(1, Arrays.copyOf(lockPub, 130)));
        TestServer.error("/aclink/activing", 10001, "activated");
        active.findViewById(R.id.btn_active).performClick();
        waitFor(() -> "门禁已经被激活过了，您须删除以前的激活记录".equals(ShadowToast.getTextOfLatestToast()));

        // Success path: activing returns a command-2 frame for door 902, which is written to the
        // lock unchanged. The lock's payload, without its two header bytes, is posted to active as
        // content.
        byte[] activation = message(2, "activation-data!".getBytes());
        byte[] lockAnswer = "activated-ok-1234".getBytes();
        TestServer.reply("/aclink/activing", map("doorId", 902, "body", map("cmd", 2, "encrypted", Base64.encodeToString(activation, Base64.NO_WRAP))));
        TestServer.reply("/aclink/active", map("outputs", Collections.emptyList()));
        lock.answer(2, msg -> message(2, lockAnswer));
        active.findViewById(R.id.btn_active).performClick();
        waitFor(() -> "激活成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Gate 2", TestServer.lastParams("/aclink/activing").get("name"));
        // Base64.DEFAULT inserts line breaks, so the comparison also checks that the app encodes
        // the 128 key bytes with that flag rather than NO_WRAP.
        assertEquals(Base64.encodeToString(lockPub, Base64.DEFAULT), TestServer.lastParams("/aclink/activing").get("rsaAclinkPub"));
        assertTrue(Arrays.equals(activation, lock.received.get(lock.received.size() - 1)));
        assertEquals("902", TestServer.lastParams("/aclink/active").get("doorId"));
        assertEquals(Base64.encodeToString(lockAnswer, Base64.DEFAULT), TestServer.lastParams("/aclink/active").get("content"));
        // After activation the app goes back to the lock screen.
        assertEquals(AccesscontrolActivity.class.getName(), shadowOf(active).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firmwareIsUpgradedOnlyAfterTheServerVerifiesTheLocksAnswer() {
        byte[] firmware = ":10000000HEXFIRMWARE\n".getBytes();
        TestServer.file("/fw/aclink.hex", firmware);
        // upgrateAuth supplies the download URL, the version and a message for the lock. A verify
        // result of "1" counts as failure.
        TestServer.reply("/aclink/upgrateAuth", map("downloadUrl", TestServer.url("/fw/aclink.hex"), "version", "1.2.0.0",
                "message", Base64.encodeToString("upgrade-command!".getBytes(), Base64.NO_WRAP)));
        TestServer.reply("/aclink/upgrateVerify", "\"1\"");
        DoorLock lock = new DoorLock(NEW_LOCK, "Gate", 1, 1, 0, 0)
                .session(SESSION)
                .answer(13, msg -> encrypted(13, "lock-upgrade-ack".getBytes()));
        AccesscontrolActivity screen = scan(lock).get();
        // Tapping the upgrade mark runs the auth call and sends command 13 to the lock. The lock's
        // decrypted answer is posted to upgrateVerify with door id 902, and a failure starts no
        // DFU service.
        row(screen, 0).findViewById(R.id.image_sign_upgrade).performClick();
        waitFor(() -> "服务器验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("902", TestServer.lastParams("/aclink/upgrateVerify").get("id"));
        assertEquals(Base64.encodeToString("lock-upgrade-ack".getBytes(), Base64.DEFAULT), TestServer.lastParams("/aclink/upgrateVerify").get("message"));
        assertEquals(null, dfuService());

        // With "0" the same tap starts DfuBaseService with the lock's address and a file path. The
        // file's length equals the served firmware, which shows the download completed before the
        // upgrade began.
        TestServer.reply("/aclink/upgrateVerify", "\"0\"");
        row(screen, 0).findViewById(R.id.image_sign_upgrade).performClick();
        waitFor(() -> dfuService() != null);
        Intent dfu = dfuService();
        assertEquals(NEW_LOCK, dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        assertTrue(new java.io.File(dfu.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH")).length() == firmware.length);
    }

    @Test
    public void failedFirmwareDownloadOffersARetry() {
        // The download URL points to a port where nothing is served, so fetching the firmware
        // fails.
        TestServer.reply("/aclink/upgrateAuth", map("downloadUrl", "http://127.0.0.1:1/aclink.hex", "version", "1.2.0.0"));
        AccesscontrolActivity screen = scan(new DoorLock(NEW_LOCK, "Gate", 1, 1, 0, 0).session(SESSION)).get();
        row(screen, 0).findViewById(R.id.image_sign_upgrade).performClick();
        // Waits until the confirm dialog's buttons are visible, then checks its "download failed,
        // retry?" text.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_buttons).isShown());
        assertEquals("升级包下载失败，是否重试", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_explain)).getText().toString());
    }

    @Test
    public void myKeysGrantAKeyAndTheHistoryRevokesIt() {
        // Admin keys are listed from their own endpoint. Each row offers the "grant" action for
        // that door.
        TestServer.reply("/aclink/listAdminAesUserKey", map("aesUserKeys", Collections.singletonList(
                map("doorId", 901, "doorName", "Gate", "hardwareId", DOOR))));
        AccesscontrolActivity screen = openLockScreen().get();
        shadowOf(screen).clickMenuItem(R.id.menu_action_mykey);
        Activity myKeys = Robolectric.buildActivity(MykeyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TestServer.await();
        ListView keys = myKeys.findViewById(R.id.listView);
        View key = keys.getAdapter().getView(0, null, keys);
        assertEquals("授权", ((TextView) key.findViewById(R.id.btn_open)).getText().toString());
        key.findViewById(R.id.btn_open).performClick();
        Activity grant = Robolectric.buildActivity(AuthorizeActivity.class, shadowOf(myKeys).getNextStartedActivity()).setup().get();
        // A null reply body stands for success without data.
        TestServer.reply("/aclink/createAuth", null);
        ((TextView) grant.findViewById(R.id.et_phone)).setText("13900000000");
        ((TextView) grant.findViewById(R.id.showEndTime)).setText("2099-1-1 10:00");
        grant.findViewById(R.id.btn_confirm).performClick();
        TestServer.await();
        assertEquals("901", TestServer.lastParams("/aclink/createAuth").get("doorId"));
        assertEquals("13900000000", TestServer.lastParams("/aclink/createAuth").get("phone"));
        // The result screen opened after the grant shows "granted successfully".
        Activity result = Robolectric.buildActivity(AuthorizeresultActivity.class, shadowOf(grant).getNextStartedActivity()).setup().get();
        assertEquals("授权成功", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());

        TestServer.reply("/aclink/listAuthHistory", Collections.singletonList(map("id", 71, "doorName", "Gate", "nickname", "Bob",
                "status", 1, "phone", "13900000000", "validFromMs", 1_700_000_000_000L, "validEndMs", 1_800_000_000_000L)));
        myKeys.findViewById(R.id.tv_authorize_record).performClick();
        AuthorizerecordActivity history = Robolectric.buildActivity(AuthorizerecordActivity.class, shadowOf(myKeys).getNextStartedActivity()).setup().get();
        TestServer.await();
        ListView records = history.findViewById(R.id.listView);
        assertEquals("授权给：Bob", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_authorizereman)).getText().toString());
        // An item click starts the details screen for a result. Any key list requested after the
        // revoke comes back empty.
        records.performItemClick(null, 0, 0);
        Activity details = Robolectric.buildActivity(AuthorizedetailsActivity.class, shadowOf(history).getNextStartedActivityForResult().intent).setup().get();
        TestServer.reply("/aclink/deleteDoorAuth", null);
        TestServer.reply("/aclink/listAesUserKey", map("aesUserKeys", Collections.emptyList()));
        details.findViewById(R.id.btn_cancel).performClick();
        TestServer.await();
        assertEquals("71", TestServer.lastParams("/aclink/deleteDoorAuth").get("id"));
        assertEquals("取消授权成功", ShadowToast.getTextOfLatestToast());
        // Revoking sends record id 71, shows the cancelled toast, returns RESULT_OK to the history
        // screen and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
    }

    @Test
    public void wifiTipNamesTheNetworkToShareWithTheLock() {
        // Wi-Fi is reported as on and connected with a named network, so the tip can read the
        // network name for both text fields.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WifiSettingActivity.actionActivity(host, DOOR, "Gate");
        Activity tip = Robolectric.buildActivity(WifiSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Office", ((TextView) tip.findViewById(R.id.tv_wifiname)).getText().toString());
        assertEquals("把WIFI Office密码分享给门禁Gate", ((TextView) tip.findViewById(R.id.showTips)).getText().toString());
    }

    @Test
    public void bluetoothOffShowsTheSwitchOnView() {
        // With Bluetooth off, the screen shows the switch-on view. Its button asks the system to
        // enable Bluetooth through an activity started for a result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AccesscontrolActivity screen = openLockScreen().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_unenable).getVisibility());
        screen.findViewById(R.id.btn_settingBt).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }
}

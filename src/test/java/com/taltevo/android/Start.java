package com.taltevo.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.plugin.bt.service.BleService;
import com.taltevo.android.testing.HttpClientTestRunner;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.vendor.main.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import standin.backend.BackendStandIn;
import standin.doorlock.DoorLock;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run): boots the app from its manifest on a phone with Bluetooth
 * LE, starts the backend stand-in on the data folder -Ddata (default start-data), logs on through
 * the logon screen with -Daccount and -Dpassword, puts the door lock -Dlock on air, launches the
 * launcher or the link -Dlink, taps the texts (or view ids) in -Dtap, separated by ';', in turn
 * (id=text types the text into that field, back is the back key),
 * runs the main looper, prints the screen shown with its visible texts and toasts and writes a PNG
 * of it to target/screens/. The permissions a screen asks for are granted as a user would.
 */
@RunWith(HttpClientTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Null unless -Dlock is set; settle makes it advertise every round.
     */
    private static DoorLock sLock;
    /**
     * Last permission request answered, compared by identity, since the shadow keeps returning the
     * latest request and it would otherwise be granted again each round.
     */
    private static ShadowActivity.PermissionsRequest sGranted;
    /**
     * One controller per service class, so onCreate runs once and later starts reuse it, as on a
     * device.
     */
    private static final Map<Class<? extends Service>, ServiceController<? extends Service>> sServices = new HashMap<>();
    /**
     * Screens with the top at the head, as ArrayDeque push and peek both use the head.
     */
    private static final Deque<Activity> sStack = new ArrayDeque<>();
    private static final Set<Activity> sForResult = new HashSet<>();

    @Test
    public void start() throws Exception {
        int port = Uri.parse(TaltevoApp.getBuildConfigs().server).getPort();
        BackendStandIn server = new BackendStandIn(port, new File(System.getProperty("data", "start-data")),
                TaltevoApp.getBuildConfigs().prefix);
        // Started before any screen so the first requests reach it; the finally block stops it
        // even when a step throws.
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Android hands a bound local service's binder to its client; Robolectric needs to be told.
        BleService ble = Robolectric.setupService(BleService.class);
        // The binder from onBind, called with a null intent, is what bindService then delivers for
        // BleService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), ble.onBind(null));
        sLock = lock();
        try {
            String account = System.getProperty("account");
            if (account != null) {
                Activity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
                ((EditText) logon.findViewById(R.id.et_account)).setText(account);
                ((EditText) logon.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
                logon.findViewById(R.id.btn_logon).performClick();
                settle();
            }
            Intent intent = new Intent(app, LauncherActivity.class);
            String link = System.getProperty("link");
            if (link != null && !link.isEmpty()) {
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
            }
            Activity shown = follow(Robolectric.buildActivity(LauncherActivity.class, intent).setup().get());
            // A default of "" yields one empty entry, and split drops trailing empty ones; empty
            // entries are skipped, so "a;;b" taps a, then b.
            for (String text : System.getProperty("tap", "").split(";")) {
                // Types the text after the first = into the view named before it, looked up in the
                // screen window only and without follow, so x=a=b types a=b into x.
                if (text.contains("=")) {
                    ((TextView) find(shown.getWindow().getDecorView(), text.substring(0, text.indexOf('=')))).setText(text.substring(text.indexOf('=') + 1));
                } else if (text.equals("back")) {
                    // back is checked before taps, so a view showing exactly back is never tapped.
                    shown.onBackPressed();
                    shown = follow(shown);
                } else if (!text.isEmpty()) {
                    tap(shown, text);
                    shown = follow(shown);
                }
            }
            print(shown);
        } finally {
            server.stop();
        }
    }

    /**
     * Lets the screen on top settle, opens the screens it starts and goes back from those that
     * finish, with their results, as Android would. The system's image picker answers with the file
     * -Dpick. Returns the screen on top.
     */
    private static Activity follow(Activity shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pushes only when shown is not already on top, so start can pass the same screen again
        // after each tap.
        if (sStack.isEmpty() || sStack.peek() != shown) {
            sStack.push(shown);
        }
        // At most 20 rounds, each handling one permission request, finish or start; a longer chain
        // stops there and the current top is returned.
        for (int i = 0; i < 20; i++) {
            settle();
            Activity top = sStack.peek();
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && asked != sGranted) {
                sGranted = asked;
                // Grants to the app and answers every permission as GRANTED, then rechecks the
                // same top.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                continue;
            }
            // The bottom screen is never popped, so peek never returns null.
            if (top.isFinishing() && sStack.size() > 1) {
                sStack.pop();
                // Only screens opened for a result send one back, with their own intent as the
                // request they answer.
                if (sForResult.remove(top)) {
                    shadowOf(sStack.peek()).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                continue;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(top).getNextStartedActivityForResult();
            // The application's queue of started screens is read first, then the top screen's.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(top).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info == null) {
                // An unresolved GET_CONTENT gets -Dpick as a file URI with RESULT_OK; other
                // unresolved intents are dropped.
                if (Intent.ACTION_GET_CONTENT.equals(next.getAction()) && System.getProperty("pick") != null) {
                    shadowOf(top).receiveResult(next, Activity.RESULT_OK,
                            new Intent().setData(Uri.fromFile(new File(System.getProperty("pick")))));
                }
                continue;
            }
            Activity opened = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next).setup().get();
            // A negative request code makes startActivityForResult act like startActivity, so only
            // codes of 0 or more await a result.
            if (forResult != null && forResult.requestCode >= 0) {
                sForResult.add(opened);
            }
            sStack.push(opened);
        }
        settle();
        return sStack.peek();
    }

    /**
     * The lock -Dlock=address,name,version (e.g. AA:BB:CC:00:00:01,Gate,1.0.0.0): it answers the
     * session with the AES key -Dlock.session (hex) and command N with the bytes -Dlock.reply.N (hex).
     */
    private static DoorLock lock() {
        String spec = System.getProperty("lock");
        if (spec == null) {
            return null;
        }
        String[] parts = spec.split(",");
        DoorLock lock = new DoorLock(parts[0], parts[1], Arrays.stream(parts[2].split("\\.")).mapToInt(Integer::parseInt).toArray());
        if (System.getProperty("lock.session") != null) {
            lock.session(HexFormat.of().parseHex(System.getProperty("lock.session")));
        }
        // Each -Dlock.reply.N answers command N with bytes parsed once, and the same array is
        // returned for every message.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("lock.reply.")) {
                byte[] reply = HexFormat.of().parseHex(System.getProperty(key));
                lock.answer(Integer.parseInt(key.substring("lock.reply.".length())), msg -> reply);
            }
        }
        return lock;
    }

    /** Taps the text shown in the dialog on top, else on the screen, as a finger would. */
    private static void tap(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
        View view = find(root, text);
        if (view == null) {
            throw new IllegalStateException("No \"" + text + "\" shown");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the middle, so a view at (100, 200) sized 80 by 40 gets (140, 220).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up go through the normal touch path; the view posts its click on up, so the
        // click runs in the next settle.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first in child order, skipping hidden subtrees; the first view with exactly this text
     * or this id resource name wins. NO_ID is -1, so views without an id match by text only.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getId() > 0 && text.equals(view.getResources().getResourceEntryName(view.getId()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper (and its clock) for a while so that requests to the stand-in come back,
     * and the services the app starts, and draws frames, as Android would.
     */
    private static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 30; i++) {
            if (sLock != null) {
                sLock.advertise();
            }
            // Drains every queued service start; the round number is passed as the start id, so
            // starts in one round share it.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                Class<? extends Service> clazz = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                if (!sServices.containsKey(clazz)) {
                    sServices.put(clazz, Robolectric.buildService(clazz, intent).create());
                }
                sServices.get(clazz).withIntent(intent).startCommand(0, i);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // A frame of the screen on top, which runs its scroll animations.
            View top = sStack.isEmpty() ? null : sStack.peek().getWindow().getDecorView();
            // Only a laid-out window is drawn, and the bitmap is discarded.
            if (top != null && top.getWidth() > 0 && top.getHeight() > 0) {
                top.draw(new Canvas(Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            Thread.sleep(50);
        }
    }

    /**
     * Reports the top screen's class with a finishing mark, its visible texts, a showing dialog's
     * texts and the toasts, then saves a 480 by 800 PNG named after the class, which a later run
     * on the same screen overwrites.
     */
    private static void print(Activity activity) throws Exception {
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.print(texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.setLength(0);
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.print("== Dialog:\n" + texts);
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== Toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        }
        // Measured and laid out after the texts are read, so those texts reflect the layout before
        // this.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png.getAbsolutePath());
    }

    /**
     * Pre-order walk of visible views, one indented line per TextView with text; EditText is a
     * TextView, so typed contents are listed too.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

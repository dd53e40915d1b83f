package com.taltevo.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.plugin.bt.service.BleService;
import com.taltevo.android.vendor.main.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the test run): boots the app from its manifest, starts the backend
 * stand-in on the data folder -Ddata (default start-data), launches the launcher or the link
 * -Dlink, runs the main looper, prints the screen shown with its visible texts and toasts and
 * writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int port = Uri.parse(TaltevoApp.getBuildConfigs().server).getPort();
        BackendStandIn server = new BackendStandIn(port, new File(System.getProperty("data", "start-data")),
                TaltevoApp.getBuildConfigs().prefix);
        server.start();
        // Android hands a bound local service's binder to its client; Robolectric needs to be told.
        BleService ble = Robolectric.setupService(BleService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BleService.class), ble.onBind(null));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
            String link = System.getProperty("link");
            if (link != null && !link.isEmpty()) {
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
            }
            Activity shown = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
            for (int i = 0; i < 20; i++) {
                settle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(shown).getNextStartedActivity();
                }
                if (next == null || next.getComponent() == null) {
                    break;
                }
                shown = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            settle();
            print(shown);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (and its clock) for a while so that requests to the stand-in come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("== Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.print(texts);
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== Toasts: " + ShadowToast.shownToastCount() + ", last: " + ShadowToast.getTextOfLatestToast());
        }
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
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== PNG: " + png.getAbsolutePath());
    }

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

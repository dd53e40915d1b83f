/*
 * Tests how launch ads are chosen, shown, counted and preloaded. Ad settings are stored as JSON
 * under Ads.REALM in the "shared_prefs" preferences. Ads.get turns them into a repo whose route
 * starts the poster screen for a result, and two other preference keys hold the display count and
 * the time of the last display. setUp creates an empty poster.png in the ads target directory,
 * which is the file the first test's started intent points to. Preloading runs the service on a
 * worker thread against the local test server while the test drains the main looper.
 */
package com.taltevo.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testing.TestServer;
import com.taltevo.rest.launchad.LaunchAdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("shared_prefs", 0);
        // The directory may not exist in a fresh test environment, so it is created before the
        // empty file is written into it.
        File dir = new File(Ads.getTargetDir(activity));
        dir.mkdirs();
        new FileOutputStream(new File(dir, "poster.png")).close();
    }

    /**
     * Stores one ad record whose fixed fields give no display interval, a five-second duration and
     * skipping allowed, which the poster assertions rely on; commit writes synchronously, so the
     * next Ads.get sees it.
     */
    private void storeAd(int contentType, int timesPerDay) {
        prefs.edit().putString(Ads.REALM, "{\"id\":7,\"contentType\":" + contentType + ",\"timesPerDay\":" + timesPerDay
                + ",\"displayInterval\":0,\"actionType\":0,\"durationTime\":5,\"skipFlag\":1}").commit();
    }

    @Test
    public void imageAdOpensPosterWithTypedExtrasAndSkipReturnsOk() {
        storeAd(1, 3);
        AdsRepo repo = Ads.get(activity);
        assertEquals(LaunchAdType.IMAGE, repo.type);
        // open(1) is expected to report that it started the poster, and the intent is then taken
        // from the shadow's queue of activities started for a result.
        assertTrue(repo.route.open(1));

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PosterAdsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("timeout", 0));
        assertTrue(intent.getBooleanExtra("supportSkip", false));
        assertTrue(intent.getStringExtra("url").endsWith("/poster.png"));

        // Building the poster from that intent shows the countdown label; clicking the label skips
        // the ad, which sets RESULT_OK and finishes the screen.
        PosterAdsActivity poster = Robolectric.buildActivity(PosterAdsActivity.class, intent).setup().get();
        TextView timer = poster.findViewById(R.id.tv_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString().endsWith("秒跳过"));
        timer.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(poster).getResultCode());
        assertTrue(poster.isFinishing());
    }

    @Test
    public void preloadDownloadsAndKeepsTheNextAd() throws Exception {
        TestServer.start();
        try {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            ZipOutputStream out = new ZipOutputStream(zip);
            // The served archive holds one entry, spring.png, which the preload is expected to
            // unpack into the ads target directory.
            out.putNextEntry(new ZipEntry("spring.png"));
            out.write(new byte[]{1, 2, 3});
            out.close();
            TestServer.file("/ads/spring.zip", zip.toByteArray());
            TestServer.reply("/launchad/getLaunchAd", "{\"id\":8,\"contentType\":1,\"contentUrl\":\"" + TestServer.url("/ads/spring.zip")
                    + "\",\"timesPerDay\":0,\"displayInterval\":0,\"skipFlag\":0}");
            // onHandleIntent is called directly on a plain thread so its network work does not
            // block the test thread. The main looper is idled every 10 ms until the worker ends,
            // so anything the service posts to it runs during the wait.
            final AdsPreloadService service = Robolectric.setupService(AdsPreloadService.class);
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    service.onHandleIntent(null);
                }
            });
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            TestServer.await();

            // After preloading, the unpacked image exists, and the next ad opened uses it instead
            // of poster.png.
            assertTrue(new File(Ads.getTargetDir(activity), "spring.png").isFile());
            assertTrue(Ads.get(activity).route.open(1));
            assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url").endsWith("/spring.png"));
        } finally {
            TestServer.stop();
        }
    }

    @Test
    public void dailyCapResetsOnANewDayAndUnknownTypesAreNotCounted() {
        storeAd(1, 1);
        // A count of 1 under a cap of 1 would block, but the last display was two days ago, so the
        // count is expected to reset. The first get then returns an ad and counts it, and the
        // second get hits the cap and returns null.
        prefs.edit().putInt(Ads.ADS_DISPLAY_TIMES_TODAY, 1)
                .putLong(Ads.ADS_LATEST_DISPLAY_AT, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        assertNotNull(Ads.get(activity));
        assertNull(Ads.get(activity));

        // Content type 99 is not a known type: get returns null and the stored count stays at 1,
        // so unknown ads are not counted.
        storeAd(99, 5);
        assertNull(Ads.get(activity));
        assertEquals(1, prefs.getInt(Ads.ADS_DISPLAY_TIMES_TODAY, 0));
    }
}

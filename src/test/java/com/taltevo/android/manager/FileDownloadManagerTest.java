/*
 * Tests FileDownloadManager with Robolectric's DownloadManager. The first test queues two
 * downloads and marks one finished. It sends the completion broadcast twice and checks that only
 * one finished toast appears. The second test opens the download route and checks that its url is
 * queued.
 */
package com.taltevo.android.manager;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.taltevo.android.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloadManagerTest {

    @Test
    public void finishedDownloadIsReportedOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        // External storage is set to mounted before downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileDownloadManager manager = new FileDownloadManager(ctx);
        manager.download("http://127.0.0.1/files/photo.jpg");
        manager.download("http://127.0.0.1/files/clip.jpg");
        // The start toast has to be the latest toast after both downloads are queued.
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
        List<Long> ids = new ArrayList<>();
        // Collects the ids of the queued requests in cursor order. The first is then marked
        // successful and the second left running.
        Cursor c = dm.query(new DownloadManager.Query());
        while (c.moveToNext()) {
            ids.add(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        c.close();
        shadowOf(shadowOf(dm).getRequest(ids.get(0))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowOf(dm).getRequest(ids.get(1))).setStatus(DownloadManager.STATUS_RUNNING);

        // Two completion broadcasts must add exactly one toast. The successful download is
        // reported once, and the running one is not reported.
        int before = ShadowToast.shownToastCount();
        ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper delivers the broadcast before the next step.
        ShadowLooper.idleMainLooper();
        ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        manager.onDestroy();
    }

    @Test
    public void downloadLinkDownloadsItsUrl() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The url is passed in the route's query string.
        Router.open(Robolectric.buildActivity(Activity.class).setup().get(), "zl://action/download?url=http://127.0.0.1/files/map.jpg");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        // At least one request has to be queued, and the first one's URI must be the url from the
        // link.
        assertTrue(c.moveToFirst());
        assertEquals("http://127.0.0.1/files/map.jpg", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        c.close();
    }
}

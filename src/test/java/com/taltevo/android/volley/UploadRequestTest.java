/*
 * Uploads files with UploadRequest against TestServer and records each outcome as a string, in
 * call order since every upload waits for its round trip. The content server address and token are
 * stored in shared_prefs first. A present image must yield the uri from the /upload/image reply,
 * and a missing file must fail naming it.
 */
package com.taltevo.android.volley;

import android.app.Application;
import android.content.Context;

import com.taltevo.android.testing.HttpClientTestRunner;
import com.taltevo.android.testing.TestServer;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HttpClientTestRunner.class)
@Config(application = Application.class)
public class UploadRequestTest {
    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private void upload(String path) {
        new UploadRequest(RuntimeEnvironment.getApplication(), path, new UploadRestCallback() {
            @Override
            public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
                results.add(response.getResponse().getUri());
            }

            @Override
            public void onUploadFailed(UploadRequest request, String errDesc) {
                results.add("failed: " + errDesc);
            }
        }).call();
        TestServer.await();
    }

    @Test
    public void imageGoesToContentServerAndMissingFileReportsWhy() throws Exception {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("shared_prefs", 0).edit()
                .putString("content_server", TestServer.url("").substring("http://".length()))
                .putString("token", "t1").commit();
        TestServer.reply("/upload/image", "{\"uri\":\"cs://1/image/a\",\"url\":\"http://cs/a.jpg\"}");
        // An upper-case .JPG name with three bytes of content still goes to /upload/image.
        File photo = new File(context.getCacheDir(), "photo.JPG");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});

        upload(photo.getPath());
        upload(new File(context.getCacheDir(), "gone.png").getPath());

        assertEquals("cs://1/image/a", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("failed: ") && results.get(1).contains("gone.png"));
        // The stored token t1 must reach the server as a param.
        assertEquals("t1", TestServer.lastParams("/upload/image").get("token"));
        // One request only: the missing file failed before anything was sent.
        assertEquals(1, TestServer.requests().size());
    }
}

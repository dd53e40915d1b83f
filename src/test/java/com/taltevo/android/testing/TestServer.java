package com.taltevo.android.testing;

// Backend stand-in for tests. start() runs it on a free port with a fresh data folder and points the
// app's REST layer at it; reply(api, response) / error(api, code, desc) / file(path, bytes) set the
// answers (api like "/user/logonByToken"); requests() and lastParams(api) show what the app sent;
// await() runs the main looper until every queued request is delivered; stop() in @After.

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltevo.android.build.BuildConfigs;
import com.taltevo.android.cache.provider.CacheDBHelper;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.NetStateHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.BackendStandIn;

import static org.robolectric.Shadows.shadowOf;

public final class TestServer {
    private static BackendStandIn sServer;
    private static File sDataDir;
    private static final AtomicInteger sPending = new AtomicInteger();

    private TestServer() {
    }

    public static void start() {
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The cache database helper is a process-wide singleton: each test gets a new one, with
            // an empty database in its own data folder.
            CacheDBHelper.destroyInstance();
            Field instance = CacheDBHelper.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            BuildConfigs configs = BuildConfigs.getInstance(context);
            sDataDir = Files.createTempDirectory("backend").toFile();
            sServer = new BackendStandIn(0, sDataDir, configs.prefix);
            sServer.start();
            configs.server = "http://127.0.0.1:" + sServer.getPort();
            NetStateHelper netStateHelper = new NetStateHelper(context);
            netStateHelper.resume();
            VolleyTrigger.initialize(context, configs.server, configs.prefix,
                    Files.createTempDirectory("volley").toFile(), netStateHelper);
            sPending.set(0);
            VolleyTrigger.getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    sPending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    sPending.decrementAndGet();
                }
            });
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void stop() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    /** OK envelope; response is an object (to JSON by Gson), a raw JSON string, or null. */
    public static void reply(String api, Object response) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errorCode", 200);
        envelope.addProperty("errorDescription", "OK");
        if (response != null) {
            envelope.add("response", response instanceof String
                    ? JsonParser.parseString((String) response) : new Gson().toJsonTree(response));
        }
        write(api + ".json", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void error(String api, int code, String desc) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errorCode", code);
        envelope.addProperty("errorDescription", desc);
        write(api + ".json", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A file served as is (images, downloads) at url(path). */
    public static void file(String path, byte[] content) {
        write(path, content);
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + sServer.getPort() + path;
    }

    public static List<BackendStandIn.Call> requests() {
        return sServer.getCalls();
    }

    /** Parameters of the last request to api, or null if none came. */
    public static Map<String, String> lastParams(String api) {
        Map<String, String> params = null;
        for (BackendStandIn.Call call : sServer.getCalls()) {
            if (call.path.equals(api)) {
                params = call.params;
            }
        }
        return params;
    }

    /**
     * Runs the main looper until queued requests are delivered and background tasks are done, and
     * stay so for 50 ms (loaders reload caches in between; 10 s at most).
     */
    public static void await() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean busy = sPending.get() > 0 || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
        } while (quiet < 5 && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(String path, byte[] content) {
        try {
            File file = new File(sDataDir, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the app's backend server: a small HTTP server on 127.0.0.1 that answers each API
// path with the JSON envelope in <data folder>/<api path>.json (an error envelope where there is
// none), serves other files of the data folder as they are, and logs each request.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {
    /** One request as received: the api path (prefix removed) and its query and form parameters. */
    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private final File mDataDir;
    private final String mPrefix;
    private final HttpServer mServer;
    private final List<Call> mCalls = Collections.synchronizedList(new ArrayList<Call>());

    /** Port 0 picks a free port; prefix is the REST prefix stripped from request paths. */
    public BackendStandIn(int port, File dataDir, String prefix) throws IOException {
        mDataDir = dataDir;
        mPrefix = prefix == null ? "" : prefix;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public List<Call> getCalls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!mPrefix.isEmpty() && path.startsWith(mPrefix + "/")) {
            path = path.substring(mPrefix.length());
        }
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        mCalls.add(new Call(path, params));
        System.out.println("[backend] " + exchange.getRequestMethod() + " " + path + " " + params);

        File raw = new File(mDataDir, path);
        File json = new File(mDataDir, path + ".json");
        byte[] answer;
        String answerType = "application/json; charset=utf-8";
        if (raw.isFile()) {
            answer = Files.readAllBytes(raw.toPath());
            answerType = "application/octet-stream";
        } else if (json.isFile()) {
            answer = Files.readAllBytes(json.toPath());
        } else {
            answer = ("{\"errorCode\":404,\"errorDescription\":\"no data for " + path + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", answerType);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static void parse(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }
}

/*
 * Fake HTTP server bound to the host and port of the app's SERVER_URL setting, so the app's own
 * requests reach it. Tests set replies per call path; paths ending in .png get the fixed PNG, and
 * every other request is recorded with its decoded form body. Because the port comes from
 * configuration, only one instance can listen at a time, which is why tests close one before
 * opening another. await is the shared wait loop that runs the main looper while polling a
 * condition.
 */
package com.Alsavo.fxw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milatec.frame.tool.Toolkit;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The tests' fake of the app's JSON server, at the app's own SERVER_URL setting: each call
 * ("Class/method") answers the reply a test set, pictures (any path ending .png) answer a tiny PNG,
 * and every request is kept with its form parameters.
 */
public class TestServer implements AutoCloseable {

    /**
     * Base64 text of the PNG sent for every .png path.
     */
    public static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNQaHgAAAJEAYFxwsaxAAAAAElFTkSuQmCC";

    private final HttpServer server;
    /**
     * Concurrent because the server's handler thread reads replies while the test thread sets
     * them.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * calls and params are parallel lists: params.get(i) holds the form body of calls.get(i).
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> params = new CopyOnWriteArrayList<>();
    public final String url;

    public TestServer() throws Exception {
        url = Toolkit.getConfigProperties("SERVER_URL");
        URI uri = URI.create(url);
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            // Drops the leading slash, so "/Company/companyList" becomes the call
            // "Company/companyList".
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body;
            if (path.endsWith(".png")) {
                body = Base64.getDecoder().decode(PNG);
            } else {
                // params is appended before calls, so any index last finds in calls already has
                // its params entry.
                params.add(form(exchange.getRequestBody()));
                calls.add(path);
                // A call with no reply set gets an error envelope instead of failing the exchange.
                body = replies.getOrDefault(path, "{\"flag\":\"error\",\"message\":\"no reply set\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
            // The exact length is sent up front, so the body is written without chunking.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Sets the reply of a call, e.g. reply("AboutUs/logo", "{...}"). */
    public TestServer reply(String call, String json) {
        replies.put(call, json);
        return this;
    }

    /** A success envelope around data given as JSON text. */
    public static String ok(String data) {
        // Wraps data as the data field, e.g. ok("[]") gives flag success, message ok, data [].
        return "{\"flag\":\"success\",\"message\":\"ok\",\"data\":" + data + "}";
    }

    public String pic(String name) {
        return url + "pic/" + name + ".png";
    }

    /** The form parameters of the last request of a call. */
    public Map<String, String> last(String call) {
        // Searches backwards, so the most recent request of the call wins.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(call)) {
                return params.get(i);
            }
        }
        // Null if the call was never made.
        return null;
    }

    public int count(String call) {
        int n = 0;
        for (String c : calls) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    public static void await(BooleanSupplier condition) {
        // Deadline of 5 s. The looper is idled before each check, so callbacks posted by reply
        // threads run first.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        // Stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Decodes a URL-encoded form body. Pairs with no '=' or an empty name are skipped, and a
     * repeated name keeps its last value. For example "p=1&ids=%5B3%2C7%5D" gives p=1 and
     * ids=[3,7].
     */
    private static Map<String, String> form(InputStream in) {
        Map<String, String> map = new HashMap<>();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return map;
    }
}

/*
 * Runs a JDK HttpServer on a free local port and drives HttpClient and HttpUtils against it,
 * covering synchronous get, head and post, asynchronous forms with their retry rules, and Activity
 * forms whose callbacks land on the main thread. The server echoes what it received in the reply
 * body and counts hits per raw path in a shared map. Tests can therefore check both the request
 * the client built and how many attempts it made.
 */
package com.caltetro.sdk.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Looper;

import com.caltetro.sdk.SdkTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HttpClientTest extends SdkTestBase {
    private static HttpServer srv;
    private static String base;
    /**
     * Counts are per raw path, and each test uses its own paths so counts from different tests
     * never mix.
     */
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    /** Echoes method, raw path, Content-Type, X-T and body; /gz* answers gzipped, /err* answers 503. */
    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the OS choose a free port, which is read back into base below.
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> {
            String p = ex.getRequestURI().getRawPath();
            hits.computeIfAbsent(p, k -> new AtomicInteger()).incrementAndGet();
            // The echo is method, raw path, Content-Type, X-T header and body, separated by
            // spaces; an absent header shows as null.
            byte[] body = (ex.getRequestMethod() + " " + p + " " + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + ex.getRequestHeaders().getFirst("X-T") + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            if (p.startsWith("/gz")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try (GZIPOutputStream g = new GZIPOutputStream(b)) {
                    g.write(body);
                }
                body = b.toByteArray();
                // The Content-Encoding header tells the client to decompress the body.
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            boolean head = ex.getRequestMethod().equals("HEAD");
            // A HEAD reply must have no body, so length -1 is sent and nothing is written.
            ex.sendResponseHeaders(p.startsWith("/err") ? 503 : 200, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
            ex.close();
        });
        srv.start();
        base = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        srv.stop(0);
    }

    /**
     * Records the one callback outcome and whether it ran on the main thread. The fields are
     * volatile because pool threads write them while the test thread reads them.
     */
    static class Rec implements Callback {
        volatile Response response;
        volatile Exception error;
        volatile boolean onMain;
        volatile boolean done;

        public void onResponse(Response r) { response = r; finish(); }
        public void onFailure(Request request, Exception e) { error = e; finish(); }

        private void finish() {
            // Captured inside the callback to tell pool-thread delivery from main-thread delivery.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        Rec await() {
            // waitFor also pumps the main looper, so callbacks posted there can run.
            waitFor("callback", () -> done);
            return this;
        }
    }

    private static int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    @Test
    public void syncGetUnzipsAndSendsHeadersToSpacedUrl() throws Exception {
        // The space in the path must be sent as %20 and the gzipped reply must be decoded; GET
        // sends no Content-Type.
        Response r = HttpUtils.get(base + "/gz/a b", Map.of("X-T", "v"));
        assertEquals(200, r.responseCode);
        assertEquals("GET /gz/a%20b null v ", r.responseContent);

        // post sends application/json with a UTF-8 body, so é survives the round trip.
        assertEquals("POST /p application/json null hé", HttpClient.post(new Request(base + "/p"), "hé").responseContent);
    }

    @Test
    public void nonOkIsThrownByGetButReturnedByHeadAndPost() throws Exception {
        try {
            // A synchronous GET turns a 503 into an IOException.
            HttpUtils.get(base + "/err/get");
            fail("503 not thrown");
        } catch (IOException expected) {
        }
        assertEquals(503, HttpClient.head(new Request(base + "/err/head")).responseCode);
        Response p = HttpClient.post(new Request(base + "/err/post"), "x");
        assertEquals(503, p.responseCode);
        // A non-200 post keeps its status code but has no body.
        assertNull(p.responseContent);
    }

    @Test
    public void asyncGetRetriesFailuresButHeadAndPostReportNonOkOnce() {
        Rec ok = new Rec();
        HttpUtils.get(base + "/g", Map.of("X-T", "v"), ok);
        assertEquals("GET /g null v ", ok.await().response.responseContent);
        // The plain async forms answer on a pool thread.
        assertFalse(ok.onMain);

        Rec get = new Rec();
        HttpUtils.get(base + "/err/aget", get);
        assertNotNull(get.await().error);
        // Three hits show the async GET tried three times before reporting failure.
        assertEquals(3, hits("/err/aget"));

        Rec head = new Rec();
        HttpUtils.head(base + "/err/ahead", head);
        assertNotNull(head.await().error);
        Rec post = new Rec();
        HttpUtils.post(base + "/err/apost", Map.of("X-T", "v"), "x", post);
        assertNotNull(post.await().error);
        // HEAD and POST are not retried, so each path is hit only once.
        assertEquals(1, hits("/err/ahead"));
        assertEquals(1, hits("/err/apost"));
    }

    @Test
    public void activityFormsAnswerOnMainThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rec post = new Rec();
        HttpUtils.post(activity, base + "/ui", Map.of("X-T", "v"), "{}", post);
        assertEquals("POST /ui application/json v {}", post.await().response.responseContent);
        // Forms that take an Activity deliver their callback on the main thread.
        assertTrue(post.onMain);

        Rec form = new Rec();
        HttpUtils.postForm(activity, base + "/form", "a=1&b=%20", form);
        // postForm sends the string unchanged with the form content type, so %20 is neither
        // decoded nor encoded again.
        assertEquals("POST /form application/x-www-form-urlencoded null a=1&b=%20", form.await().response.responseContent);

        Rec err = new Rec();
        HttpUtils.post(activity, base + "/err/ui", "x", err);
        assertNotNull(err.await().error);
        assertTrue(err.onMain);
        // The error arrives once and on the main thread, with no retry.
        assertEquals(1, hits("/err/ui"));
    }
}

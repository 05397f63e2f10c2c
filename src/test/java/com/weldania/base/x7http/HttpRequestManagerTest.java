/*
 * Runs HttpRequestManager.request against a JDK HttpServer on a free loopback port, with the
 * smsdk.server system property pointing at it. Each test sends the same form parameters and waits
 * on a Recorder latch for whichever callback fires. The server records the body it received and
 * answers with a fixed JSON body and a status the test may change. The cases cover a 200 answer, a
 * 500 answer, a stopped server and an empty parameter value.
 */
package com.weldania.base.x7http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.weldania.base.app.AppContextHolder;
import com.weldania.base.x7http.listener.HttpCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/** The form POST every base request goes through, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    /**
     * Created anew for each test in setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread; null means no request
     * reached the handler.
     */
    private final AtomicReference<String> receivedBody = new AtomicReference<>();
    /**
     * volatile because the handler thread reads it after the test thread may have set it to 500.
     */
    private volatile int status = 200;

    @Before
    public void setUp() throws IOException {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/member/info", exchange -> { // only the requests made here: a late SDK report of another test goes elsewhere
            try (InputStream in = exchange.getRequestBody()) {
                receivedBody.set(new String(readAll(in), StandardCharsets.UTF_8));
            }
            byte[] out = "{\"errorno\":0,\"errormsg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // The status comes from the field, so a test sets it before calling request; the same
            // body goes out for success and error statuses.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // every request is routed to the one server setting
        System.setProperty("smsdk.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps the port of a stopped server from reaching other tests.
        System.clearProperty("smsdk.server");
    }

    /**
     * Reads the body to the end in 1 KB chunks; read returns -1 at end of stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static Map<String, String> params(String mid) {
        Map<String, String> params = new HashMap<>();
        // The url entry names the endpoint path; the first test expects it to be left out of the
        // posted body.
        params.put("url", "https://market.gamebox.example/member/info");
        params.put("mid", mid);
        return params;
    }

    /** Records which callback ran and with what. */
    private static class Recorder extends HttpCallback {
        /**
         * Each Recorder expects one callback; the first to run releases the waiting test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        volatile String body;
        volatile int errorCode;
        volatile IOException failure;

        @Override
        public void onSuccess(Call call, String response) {
            body = response;
            done.countDown();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            failure = e;
            done.countDown();
        }

        @Override
        public void onResponseError(Call call, int responseCode, boolean isRepeat) {
            errorCode = responseCode;
            done.countDown();
        }
    }

    @Test
    public void postsTheParametersWithoutUrlAndHandsBackTheBody() throws Exception {
        Recorder recorder = new Recorder();
        new HttpRequestManager().request(HttpRequestManager.NO_DIALOG, params("42"), recorder);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("{\"errorno\":0,\"errormsg\":\"ok\"}", recorder.body);
        // The handler listens only on the url entry's path, so a body arriving here shows that
        // path was kept while the host came from the server setting.
        assertEquals("mid=42", receivedBody.get());
    }

    @Test
    public void anErrorStatusIsReportedAsResponseErrorNotSuccess() throws Exception {
        status = 500;
        Recorder recorder = new Recorder();
        new HttpRequestManager().request(HttpRequestManager.NO_DIALOG, params("42"), recorder);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals(500, recorder.errorCode);
        // A 500 status is expected at onResponseError only; body stays null because onSuccess
        // never ran.
        assertNull(recorder.body);
    }

    @Test
    public void anUnreachableServerIsReportedAsFailure() throws Exception {
        // Stopping the server before the request makes the connection fail, which is expected to
        // arrive at onFailure.
        server.stop(0);
        Recorder recorder = new Recorder();
        new HttpRequestManager().request(HttpRequestManager.NO_DIALOG, params("42"), recorder);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.failure != null);
    }

    @Test
    public void aRequestWithAnEmptyValueIsNotSent() throws Exception {
        Recorder recorder = new Recorder();
        new HttpRequestManager().request(HttpRequestManager.NO_DIALOG, params(""), recorder);

        // The one-second wait timing out shows no callback ran, and the null body shows nothing
        // reached the server.
        assertFalse(recorder.done.await(1, TimeUnit.SECONDS));
        assertNull(receivedBody.get());
    }
}

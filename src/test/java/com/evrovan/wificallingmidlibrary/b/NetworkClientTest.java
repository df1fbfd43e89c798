/*
 * Runs a real local JDK HTTP server on a free port, points RequestType.HOST at it, and sends one
 * normal request through ApiRequests. The server's handler stores the path, Authorization header
 * and body of the last request into fields. The test reads those fields once the success hook has
 * fired. It then checks the header's signature and the body's authword against the same timestamp
 * in seconds.
 */
package com.evrovan.wificallingmidlibrary.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.wificallingmidlibrary.calllog.ApiRequests;
import com.evrovan.wificallingmidlibrary.util.Md5Utils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A request goes out with the auth header RequestHelper builds and an authword of the same second. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkClientTest {
    private HttpServer server;
    private String path;
    private String auth;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's thread and writes the fields before replying, so they
        // are set by the time the client's success hook fires.
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            auth = exchange.getRequestHeaders().getFirst("Authorization");
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString("UTF-8");
            }
            // A fixed success answer with code 00000000 and description ok, so the success hook
            // receives it.
            byte[] reply = "{\"code\":\"00000000\",\"description\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            // Sending the exact length makes the reply use a fixed-length body instead of
            // chunking.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // HOST ends with a slash because route names are appended to it, as the path assertion
        // shows.
        RequestType.HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Reset so that later tests do not reach this stopped server.
        RequestType.HOST = null;
    }

    @Test
    public void signedRequestReachesRouteAndSuccessHook() throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        // The password is an MD5 hex string; the client derives the authword from it.
        String password = Md5Utils.md5("imei-1");
        ApiRequests.requestNormal(RuntimeEnvironment.getApplication(), "13800000001", password, new ApiCallback() {
            @Override
            public void resultSuccess(JSONObject result) {
                answer[0] = result;
            }
        });
        // The success hook is only seen after the main looper is idled, so the loop idles it until
        // an answer arrives or ten seconds pass.
        long deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("ok", answer[0].getString("description"));
        assertEquals("/" + RequestType.NORMAL, path);

        // A leading space is tolerated; the header carries the app key, a timestamp in seconds and
        // a sign.
        Matcher m = Pattern.compile(" ?WIFICALLINGAUTH appkey=(\\w+),timestamp=(\\d+),sign=(\\w+)").matcher(auth);
        assertTrue(auth, m.matches());
        assertEquals(RequestType.APP_KEY, m.group(1));
        String seconds = m.group(2);
        // The sign is the second half of the 32-character MD5 hex of the seconds followed by a
        // fixed suffix, so substring(16) keeps characters 16 to 31.
        assertEquals(Md5Utils.md5(seconds + "wfc_android_secret").substring(16), m.group(3));
        JSONObject sent = new JSONObject(body);
        assertEquals("13800000001", sent.getString("bindnumber"));
        // The authword hashes the password with the same seconds as the header, so the header and
        // the body must agree on one timestamp.
        assertEquals(Md5Utils.md5(password + seconds), sent.getString("authword"));
    }
}

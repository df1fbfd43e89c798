/*
 * Checks ImageLoaderUtils.loadBitmap from the caller's side: each call answers its own listener,
 * and the call returns before the image is fetched. Both tests first set up Utils and then the
 * loader. They then poll, sleeping and idling Robolectric's main looper each round so that any
 * answer queued on the main thread can run, and they stop at a fixed limit.
 */
package com.evrovan.wificallingmidlibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The image load that saving a page's picture rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderUtilsTest {
    @Test
    public void eachLoadAnswersItsOwnListener() throws Exception {
        // Robolectric builds a new Application for every test, so each test repeats both set-up
        // calls in this order.
        Utils.init((Application) RuntimeEnvironment.getApplication());
        ImageLoaderUtils.initImageLoader();
        final List<String> answers = new ArrayList<>();
        // two loads started together, neither image there
        ImageLoaderUtils.loadBitmap("file:///nothing/first.png", (ok, bitmap) -> answers.add("first " + ok));
        // Neither file exists, so each listener should get ok false. The labels show which
        // listener answered, so answers crossed between the calls, or two answers to one listener,
        // would fail the check.
        ImageLoaderUtils.loadBitmap("file:///nothing/second.png", (ok, bitmap) -> answers.add("second " + ok));
        // At most 50 rounds of 100 ms, about 5 s, stopping once both answers are in.
        for (int i = 0; i < 50 && answers.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two answers may arrive in either order, so sorting makes the check order-free:
        // "first false" sorts before "second false".
        answers.sort(null);
        assertEquals("[first false, second false]", answers.toString());
    }

    @Test
    public void loadLeavesTheCallersThreadFree() throws Exception {
        Utils.init((Application) RuntimeEnvironment.getApplication());
        ImageLoaderUtils.initImageLoader();
        // a picture server that takes two seconds to answer
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // After the 2 s delay the handler answers 404 with no body (length -1), so the load
            // should report false.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        final List<Boolean> answers = new ArrayList<>();
        long start = System.currentTimeMillis();
        ImageLoaderUtils.loadBitmap("http://127.0.0.1:" + server.getAddress().getPort() + "/slow.png", (ok, bitmap) -> answers.add(ok));
        // The call must return in under 1 s while the server holds its answer for 2 s, so the
        // fetch cannot run on the calling thread.
        assertTrue(System.currentTimeMillis() - start < 1000);
        // Up to 80 rounds of 100 ms, about 8 s, which leaves room for the server's 2 s delay.
        for (int i = 0; i < 80 && answers.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the final assert, with no wait for open exchanges.
        server.stop(0);
        assertEquals("[false]", answers.toString());
    }
}

package com.zalviren.sickonline;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import server.StandInServer;
import server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for tests: one per JVM/classloader on a free loopback port, reached through the JVM's HTTP
 * and HTTPS proxy settings (https:// URLs trust the server's own certificate), so the app's URLs stay as written.
 */
public class TestServer {

    private static int port;

    /** starts the server once, points the proxy at it and resets the store to the seed; call it from @Before */
    public static synchronized void start() {
        if (port == 0) {
            try {
                port = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            Store.reset();
        }
        StandInServer.useAsProxy(port);
    }

    /** runs the main looper until cond holds; fails after 10 s */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

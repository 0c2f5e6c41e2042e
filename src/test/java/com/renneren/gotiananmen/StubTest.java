package com.renneren.gotiananmen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.stub.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Shared test support: the stub server, started once per JVM, and a wait that runs the main looper.
 */
public final class StubTest {

    private static StubServer server;

    private StubTest() {
    }

    /** Starts the stub server once (ephemeral port) and points the app's debug switch at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        Variable.DEBUG_USER_INTER = true;
        Variable.URL_USER_CHANGE = server.url();
        return server;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

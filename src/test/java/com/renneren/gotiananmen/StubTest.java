package com.renneren.gotiananmen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.stub.StubServer;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared test support: the stub server, started once per JVM, and a wait that runs the main looper.
 */
public final class StubTest {

    private static StubServer server;
    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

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

    /** Starts a screen (setup, looper idled); finish() closes every screen started so. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    public static void finish() {
        for (ActivityController<?> c : STARTED) {
            c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** A view of a screen (Activity) or of a view. */
    public static View view(Object screen, int id) {
        return (screen instanceof View ? (View) screen : ((Activity) screen).getWindow().getDecorView()).findViewById(id);
    }

    public static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    public static void click(Object screen, int id) {
        view(screen, id).performClick();
    }

    public static boolean shown(Object screen, int id) {
        return view(screen, id).getVisibility() == View.VISIBLE;
    }

    /** The next screen a opened, checked to be that class. */
    public static Intent opened(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }
}

/*
 * Shared helpers for the Robolectric tests. start keeps one ConfigServer in a static field for the
 * whole run, serving a JSON file from the working directory, and points AppConfig at it on every
 * call, since other tests switch the URL. The looper helpers run work the app posts: idle runs
 * what is due now, idleFor advances the main looper's clock, and waitFor mixes real sleeps with
 * looper time for work finished on other threads.
 */
package com.vallelia.barrage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.vallelia.news.splashlibrary.util.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import splashconfig.ConfigServer;

/** What the tests share: the app started as a phone starts it, and waiting for its work. */
public final class TestApp {
    private static ConfigServer server;

    private TestApp() {
    }

    /**
     * Sets up the manifest's provider (the application is already created) and points the splash
     * library at the stand-in config server on this machine, serving stubs/splash-config.json.
     */
    public static ConfigServer start() throws IOException {
        // Created once; later calls reuse it, so its port and file stay the same.
        if (server == null) {
            server = new ConfigServer(Paths.get("stubs/splash-config.json"));
        }
        // Reset on each call because other tests point the config URL elsewhere.
        AppConfig.getInstance().setConfigUrl(server.url());
        // Without this provider, ProcessLifecycleOwner gets no activity lifecycle callbacks.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return server;
    }

    /** Builds the activity through create, start and resume, as its launch does. */
    public static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    public static void grant(String... permissions) {
        // Grants go to the current application, so later launches in the same test see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets app time pass on the main looper. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper in real time until the condition holds (work on other threads). */
    public static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one that holds at the deadline still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep lets other threads progress; idleFor then runs what they posted and
            // advances app time by 20 ms each round, so a 5000 ms wait also passes about 5000 ms
            // of app time.
            Thread.sleep(20);
            idleFor(20);
        }
    }
}

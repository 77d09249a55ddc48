/*
 * Checks SplashActivity's consent dialog, SDK start-up, splash config fetching and fallback, its
 * self ad, and the splash shown again on return from the background. A ConfigServer serving a temp
 * JSON file is created on first use and kept in static fields; each test rewrites that file
 * through serve(), so a launch sees whatever was written last. setUp resets
 * ProcessLifecycleOwner's private fields by reflection, because that singleton keeps its counters
 * across tests and would otherwise not see a fresh start or stop. consent() stores the privacy
 * agreement so the dialog is skipped, and open() builds a splash through resume.
 */
package com.vallelia.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.qq.e.comm.managers.GDTADManager;
import com.syido.marquee.R;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.news.splashlibrary.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import splashconfig.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Distinct links, so a test can tell which entry's self ad opened.
     */
    private static final String A = "https://a.example/", B = "https://b.example/";
    private static Path config;
    private static ConfigServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The process lifecycle outlives each test's application: start it afresh.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        // A fresh registry and zero counters; both sent flags true mark the process as paused and
        // stopped, as in a new process.
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        TestApp.start();
        // Static, so created once and reused by later tests.
        if (server == null) {
            config = Files.createTempFile("splash", ".json");
            config.toFile().deleteOnExit();
            server = new ConfigServer(config);
        }
        // Set each time because TestApp.start points the config URL at its own server.
        AppConfig.getInstance().setConfigUrl(server.url());
    }

    @Test
    public void disagreeStoresNoConsentSoTheDialogShowsAgain() {
        SplashActivity splash = open().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The disagree button is found by its tag.
        privacy.getWindow().getDecorView().findViewWithTag("privacy_disagree").performClick();
        // Five seconds of app time let any delayed follow-up run before the checks.
        TestApp.idleFor(5000);
        assertFalse(BarragePrefs.isBarrageFirst(splash));
        assertFalse(GDTADManager.getInstance().isInitialized(app));
        assertNull(shadowOf(splash).getNextStartedActivity());

        open();
        // A new dialog instance on the next open: consent is asked again.
        assertNotSame(privacy, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The ad ends while the splash is paused: MainActivity opens on the return (two-step gate). */
    @Test
    public void laterLaunchInitialisesTheSdksAndEntersMainAfterTheGdtSplash() throws Exception {
        // The restart re-runs Application.onCreate with consent stored, after which GDT is
        // initialised.
        consent(true);
        assertTrue(GDTADManager.getInstance().isInitialized(app));
        serve(200, entry("\"GDT\"", A));
        ActivityController<SplashActivity> controller = open();
        SplashActivity splash = controller.get();
        assertNull(ShadowDialog.getLatestDialog());
        // The test takes a TextView first child as the GDT splash being shown.
        TestApp.waitFor(() -> container(splash).getChildAt(0) instanceof TextView, 5000);
        // Paused before the ad ends: three seconds pass and nothing starts until the splash
        // resumes.
        controller.pause();
        TestApp.idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        controller.resume();
        assertMain(splash);
        // The config request is multipart form data; each field must appear by its name.
        for (String field : new String[]{"appId", "appSign", "appTime", "channel", "packageName", "version"}) {
            assertTrue(field, server.lastRequestBody().contains("name=\"" + field + "\""));
        }
    }

    /** A failing GDT (not initialised) and a missing SDK are retried within the entry shown. */
    @Test
    public void retriesEndInTheEntrysSelfAdAndLaunchesRotateEntries() throws Exception {
        // No restart, so onCreate doesn't run again and GDT stays uninitialised.
        consent(false);
        serve(200, entry("\"GDT\",\"TOUTIAO\"", A), entry("", B));
        // Successive launches use the next entry: A, then B.
        assertEquals(A, clickSelfAd(open().get()));
        assertEquals(B, clickSelfAd(open().get()));
    }

    @Test
    public void failedFetchEmptyBodyOrBadJsonShowTheSavedConfig() throws Exception {
        consent(false);
        serve(200, entry("", A));
        // One good fetch saves A's config.
        clickSelfAd(open().get());
        // An empty body and truncated JSON must both fall back to the saved config.
        for (String body : new String[]{"", "{\"statusCode\":200,"}) {
            Files.write(config, body.getBytes(StandardCharsets.UTF_8));
            assertEquals(A, clickSelfAd(open().get()));
        }
        // A server stopped at once gives a URL that refuses connections: the failed-fetch case.
        ConfigServer down = new ConfigServer(config);
        down.stop();
        AppConfig.getInstance().setConfigUrl(down.url());
        assertEquals(A, clickSelfAd(open().get()));
    }

    @Test
    public void switchOffEntersMainAtOnceDespiteTheSavedConfig() throws Exception {
        consent(false);
        serve(200, entry("", A));
        clickSelfAd(open().get());
        // A status other than 200 with no entries.
        serve(4022044);
        SplashActivity splash = open().get();
        TestApp.waitFor(splash::isFinishing, 5000);
        // Nothing was ever added to the container: main opens without showing the saved ad.
        assertEquals(0, container(splash).getChildCount());
        assertMain(splash);
    }

    /** A self ad without its link is reported as an error: the splash enters main. */
    @Test
    public void entryLackingAFieldEntersMain() throws Exception {
        consent(false);
        // Drops the mtUrl key and its value from the entry's JSON.
        serve(200, entry("", A).replace(",\"mtUrl\":\"" + A + "\"", ""));
        SplashActivity splash = open().get();
        TestApp.waitFor(splash::isFinishing, 5000);
        assertMain(splash);
    }

    /** The config saves a 1 s interval; a stay counts once it passes 1 s in whole seconds. */
    @Test
    public void returnAfterTheIntervalReopensTheSplashButNotOverItself() throws Exception {
        consent(true);
        serve(200, entry("", A));
        ActivityController<SplashActivity> splash = open();
        // Waits for the ad before going to the background.
        TestApp.waitFor(() -> container(splash.get()).getChildCount() > 0, 5000);
        // Two seconds away exceeds the one-second interval, but the splash itself is on top, so no
        // new splash starts.
        background(splash, 2000);
        splash.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Moves on as a user would: main is set up before the splash stops and is destroyed, so
        // the process never counts as stopped in between.
        clickSelfAd(splash.get());
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        splash.stop().destroy();
        background(main, 0); // back within the interval
        main.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Past the interval from main, the restart starts SplashActivity with isIcon false; the
        // true default makes a missing extra fail.
        background(main, 2000);
        main.restart();
        Intent hot = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), hot.getComponent().getClassName());
        assertFalse(hot.getBooleanExtra("isIcon", true));
    }

    /** Stores consent; restart runs the application's start again, as a later launch does. */
    private void consent(boolean restart) {
        BarragePrefs.setBarrageFirst(app, true);
        if (restart) app.onCreate();
    }

    private static ActivityController<SplashActivity> open() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Goes to the background (the process stop comes 700 ms later) and stays there millis. */
    private static void background(ActivityController<?> controller, long millis) throws Exception {
        // One second of app time lets the delayed process stop run before the stay begins.
        controller.pause().stop();
        TestApp.idleFor(1000);
        // Thread.sleep passes real time, not looper time, for the stay itself.
        Thread.sleep(millis);
    }

    private static ViewGroup container(Activity activity) {
        return activity.findViewById(R.id.container);
    }

    /** Clicks the self ad once shown; returns the link it opened. */
    private static String clickSelfAd(SplashActivity splash) throws Exception {
        // The first child becoming an ImageView marks the self ad shown.
        TestApp.waitFor(() -> container(splash).getChildAt(0) instanceof ImageView, 5000);
        container(splash).getChildAt(0).performClick();
        assertMain(splash);
        // assertMain has already taken main's intent, leaving the view intent for the ad's link.
        return shadowOf(splash).getNextStartedActivity().getDataString();
    }

    private static void assertMain(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static void serve(int status, String... entries) throws Exception {
        // The envelope the library parses: a status code and a data array of entries.
        String json = "{\"statusCode\":" + status + ",\"data\":[" + String.join(",", entries) + "]}";
        Files.write(config, json.getBytes(StandardCharsets.UTF_8));
    }

    /** An open entry: the SDKs of seq, then the self ad opening url; a 1 s splash interval. */
    private static String entry(String seq, String url) {
        // mtUrl is the last key in self, which lets a test remove it with one replace; the image
        // is an inline data URI, so showing it needs no fetch.
        return "{\"adIsOpen\":true,\"adVid\":\"100001-splash\",\"adSupportType\":\"THREE_PARTY_SEQUENCE\","
                + "\"extendDataMap\":{\"sequence\":[" + seq + "],\"self\":{\"mtType\":\"OPEN\","
                + "\"mtImage\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN4ammKFTEMLQkASbdUwT/V0iMAAAAASUVORK5CYII=\",\"mtUrl\":\"" + url + "\"}},"
                + "\"customDataMap\":{\"splashInterval\":1}}";
    }
}

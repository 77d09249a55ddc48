/*
 * Exercises smaller pieces of the app under Robolectric: the reward-video wrapper, file downloads,
 * the screen-capture dialog, the download manager and the base activity's permission request.
 * setUp starts a local HTTP server whose body depends only on the request path, so each download
 * can be checked by its content. The shared gate latch holds /slow/ requests until a test or
 * tearDown releases it, which lets a test act while downloads are still in flight.
 * BoxFileUtils.mFilePath is static and outlives a test, so it is cleared before each one.
 */
package com.vallelia.barrage;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;
import com.syido.marquee.R;
import com.vallelia.barrage.ScreenCAP.BoxFileUtils;
import com.vallelia.barrage.ScreenCAP.DownloadUtils;
import com.vallelia.barrage.ScreenCAP.ScreenCAPDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import api.download.API_DownloadMgr;
import api.txReward.TXRewardListener;
import api.txReward.TX_Reward;

@RunWith(RobolectricTestRunner.class)
public class SidePartsTest {
    private HttpServer server;
    /**
     * One-shot latch: once counted down it stays open, so every later /slow/ request passes at
     * once.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Serves "data of <path>"; paths under /slow/ wait for the gate, /missing is a 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a held /slow/ request wait beside others; with a single handler
        // thread, a second request would queue behind the waiting one.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            try {
                // The await result is ignored: after 10 s the response is sent even if the gate
                // never opened.
                if (path.startsWith("/slow/")) gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            byte[] body = ("data of " + path).getBytes();
            // Headers go before the body, as the exchange requires; /missing still carries a body
            // but with status 404.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Static state survives between tests in one JVM; clearing it keeps one test's directory
        // from leaking into the next.
        BoxFileUtils.mFilePath = null;
        activity = TestApp.launch(Activity.class);
    }

    @After
    public void tearDown() {
        // Frees any handler still waiting on the gate; stop(0) does not wait for open exchanges to
        // finish.
        gate.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Uses the platform default charset, matching the plain getBytes() in the handler.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void rewardVideoLoadsThenShowsAndForwardsEveryEventOrTheError() {
        List<String> events = new ArrayList<>();
        // A dynamic proxy records each listener callback by method name, so the test needs none of
        // their signatures; a callback with arguments also records its first two, such as an
        // error's code and message.
        TXRewardListener listener = (TXRewardListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TXRewardListener.class}, (p, m, args) -> {
                    events.add(m.getName() + (args == null ? "" : " " + args[0] + " " + args[1]));
                    return null;
                });
        new TX_Reward().LoadTXReward(activity, "appid", "pos1", listener);
        // The reward flow's steps run on the main looper; idling runs them all, so the whole
        // sequence is asserted in order.
        TestApp.idle();
        assertEquals(Arrays.asList("onLoad", "onVideoCached", "onShow", "onExpose", "onReward",
                "onVideoComplete", "onClose"), events);

        events.clear();
        // An empty position id must give only the error callback, with no load events before it.
        new TX_Reward().LoadTXReward(activity, "appid", "", listener);
        TestApp.idle();
        assertEquals(Arrays.asList("onError 4001 posId is empty"), events);
    }

    @Test
    public void downloadUtilsWritesUnderThePlainNameAndRenamesTheFinishedFile() throws Exception {
        String dir = BoxFileUtils.initSDCardDir(activity);
        // The download runs off the main thread, so the test polls for the renamed file instead of
        // idling.
        DownloadUtils.download(url("/files/rec.apk"));
        // A finished file is named "success" followed by the name in the URL; "rec.apk" becomes
        // "successrec.apk".
        File done = new File(dir, "successrec.apk");
        TestApp.waitFor(done::isFile, 10000);
        assertEquals("data of /files/rec.apk", read(done));
        // The plain-named file must be gone after the rename.
        assertFalse(new File(dir, "rec.apk").exists());
    }

    @Test
    public void cancelDownloadStopsOnlyTheLatestDownload() throws Exception {
        String dir = BoxFileUtils.initSDCardDir(activity);
        // Both requests block on the gate, so cancelDownload below runs while both are still in
        // flight.
        DownloadUtils.download(url("/slow/a.apk"));
        DownloadUtils.download(url("/slow/b.apk"));
        DownloadUtils.cancelDownload();
        // Releases both; only a should finish.
        gate.countDown();
        TestApp.waitFor(new File(dir, "successa.apk")::isFile, 10000);
        // a's file appearing doesn't prove b has stopped; the real-time sleep and looper idling
        // give a late b time to land before its absence is asserted.
        Thread.sleep(300);
        TestApp.idleFor(300);
        assertFalse(new File(dir, "successb.apk").exists());
    }

    @Test
    public void screenCapDialogCancelCloses_DownloadClosesAndOpensTheStoreOrToasts() {
        ScreenCAPDialog dialog = show();
        // Cancel closes the dialog without starting any activity.
        dialog.findViewById(R.id.weather_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = show();
        dialog.findViewById(R.id.weather_download).performClick();
        assertFalse(dialog.isShowing());
        // With a store available, the download button starts an ACTION_VIEW market intent for
        // ScreenCAPDialog.PKG.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + ScreenCAPDialog.PKG, store.getDataString());

        // With checkActivities(true), starting an intent nothing resolves throws, as on a device
        // without a store; the dialog must then toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog = show();
        dialog.findViewById(R.id.weather_download).performClick();
        assertFalse(dialog.isShowing());
        // The toast text is the exact string the dialog shows when no store is found.
        assertEquals("未找到应用商店", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shows a fresh dialog each time, since every button click above dismisses the one before.
     */
    private ScreenCAPDialog show() {
        ScreenCAPDialog dialog = new ScreenCAPDialog(activity);
        dialog.show();
        TestApp.idle();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void downloadMgrQueuesTheDownloadAndReportsTheFileOrTheFailure() throws Exception {
        File save = new File(activity.getCacheDir(), "rec.apk");
        List<Object> got = new ArrayList<>();
        // Success adds the result file and failure adds the message to one list, so the list's
        // size counts finished callbacks.
        RequestCallBack<File> callback = new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> info) {
                got.add(info.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                got.add(msg);
            }
        };
        API_DownloadMgr.getInstance().addNewDownload(url("/rec.apk"), "一键录屏", save.getPath(),
                ScreenCAPDialog.PKG, null, true, callback, activity);
        // Callbacks arrive from the download's own thread, so the test polls for the first one.
        TestApp.waitFor(() -> got.size() == 1, 10000);
        assertEquals(save, got.get(0));
        assertEquals("data of /rec.apk", read(save));

        API_DownloadMgr.getInstance().addNewDownload(url("/missing"), "一键录屏",
                new File(activity.getCacheDir(), "m.apk").getPath(), ScreenCAPDialog.PKG, null, true, callback, activity);
        TestApp.waitFor(() -> got.size() == 2, 10000);
        // The value is also the assertion message, so a mismatch shows what actually arrived.
        assertTrue(String.valueOf(got.get(1)), String.valueOf(got.get(1)).startsWith("HTTP 404"));
    }

    @Test
    public void baseActivityAsksForThePermissionsNotYetGranted() {
        // With these two granted, only the six asserted below are left to request, in that order.
        TestApp.grant(INTERNET, WRITE_SETTINGS);
        ShadowActivity.PermissionsRequest request =
                shadowOf(TestApp.launch(BaseActivity.class)).getLastRequestedPermission();
        // The request code BaseActivity uses for its permission request.
        assertEquals(123, request.requestCode);
        assertEquals(Arrays.asList(ACCESS_NETWORK_STATE, MODIFY_AUDIO_SETTINGS, WRITE_EXTERNAL_STORAGE,
                READ_PHONE_STATE, ACCESS_WIFI_STATE, CHANGE_WIFI_STATE), Arrays.asList(request.requestedPermissions));

        // Once all are granted, a new launch must request nothing.
        TestApp.grant(request.requestedPermissions);
        assertNull(shadowOf(TestApp.launch(BaseActivity.class)).getLastRequestedPermission());
    }
}

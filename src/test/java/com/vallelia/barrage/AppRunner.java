/*
 * Drives the app the way a user would. run clears old screenshots, opens the launcher activity and
 * settles, then performs each requested click or tap, settling after each one. settle advances the
 * main looper, grants permission requests and opens each started activity, which updates current;
 * find, print and the tap all act on current. Views are searched and drawn across every window
 * root, so dialogs and popups count. main lets the runner be launched as a program that exits with
 * 0 only when the test passes.
 */
package com.vallelia.barrage;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts the app under Robolectric as a phone does: the manifest's provider and application, then
 * the launcher activity, following each activity it starts. Clicks come from -Dclicks (comma
 * separated view id names, visible texts or "tap" for a tap on the screen); permission requests
 * are answered "allow". Each screen's view tree is printed and drawn to
 * target/screens/NN-Activity.png.
 * Run: mvn -q test-compile exec:exec@start -Dclicks=同意
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    /**
     * The counter for screenshot names; it is pre-incremented, so the first picture is numbered
     * 01.
     */
    private int shot;
    /**
     * The activity opened last. It is not reset when that activity finishes, only when another one
     * opens.
     */
    private Activity current;
    /**
     * Controllers of the activities still alive, kept so closeFinished can take the finished ones
     * down.
     */
    private final List<ActivityController<Activity>> controllers = new ArrayList<>();
    /**
     * getLastRequestedPermission keeps returning the same request object. Comparing against this
     * one stops settle from answering it again on every round.
     */
    private ShadowActivity.PermissionsRequest answered;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppRunner.class);
        // Failures are printed with their stack traces, because JUnitCore alone prints nothing.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit code lets a build step fail when the test fails.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // listFiles returns null when the folder does not exist yet, so an empty array takes its
        // place.
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) file.delete();
        TestApp.start();
        // Normal permissions are granted at install on a phone.
        TestApp.grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WAKE_LOCK);
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent a home screen would use to start the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        String clicks = System.getProperty("clicks", "");
        // An empty clicks property splits into one empty item, and "a,,b" gives an empty middle
        // item; the isEmpty check skips both.
        for (String click : clicks.split(",")) {
            if (click.trim().isEmpty()) continue;
            if (click.trim().equals("tap")) {
                // A single tap on the screen, outside any view that takes it.
                System.out.println("== tap");
                // Both events share one down time, and the up follows 50 ms later at the same
                // point (50, 50), which makes a short tap rather than a drag.
                long now = SystemClock.uptimeMillis();
                // The events are delivered straight to the activity's onTouchEvent, so no view in
                // the layout sees them.
                current.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
                current.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
                settle();
                continue;
            }
            View target = find(click.trim());
            // A missing target fails the run instead of being skipped, so a mistyped click shows
            // up.
            if (target == null) throw new AssertionError("nothing to click: " + click);
            System.out.println("== click " + click);
            target.performClick();
            settle();
        }
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and becoming visible, as a launch
        // would.
        ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        controllers.add(controller);
    }

    /** Finished activities are taken down, as Android does, so their windows go. */
    private void closeFinished() {
        // The loop iterates over a copy because finished controllers are removed from the list
        // inside it.
        for (ActivityController<Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing()) {
                // The activity goes through pause, stop and destroy, in the order Android uses.
                controller.pause().stop().destroy();
                controllers.remove(controller);
            }
        }
    }

    /**
     * Lets about 10 s of app time pass (with real time for network threads), answers permission
     * requests and follows started activities, then prints the screen.
     */
    private void settle() throws Exception {
        // 40 rounds of 250 ms idle give 10 s of looper time. The 50 ms sleeps add 2 s of real
        // time, during which background threads can post results before the looper runs them.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            ShadowActivity shadow = shadowOf(current);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                // Granting on the shadow application first makes later permission checks agree
                // with the result delivered below.
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
                // Every requested permission is reported as granted, in an array as long as the
                // permission list.
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Only one started activity is taken per round; any others wait for the following
            // rounds.
            Intent next = shadow.getNextStartedActivity();
            if (next == null) continue;
            // An intent with no component, such as a view action, has no activity here to open.
            if (next.getComponent() == null) {
                System.out.println("== started outside the app: " + next.getAction());
            } else {
                open(next);
            }
            // This runs only after an activity was started, so a finish with no new start is left
            // alone until a later start.
            closeFinished();
        }
        print();
    }

    /** Window roots bottom first: the activity's window, then dialogs and popups. */
    private List<View> windows() {
        // WindowInspector lists every attached window root. The activity's decor is moved to the
        // front, so drawing starts with it and dialogs land on top.
        List<View> views = new ArrayList<>(WindowInspector.getGlobalWindowViews());
        View decor = current.getWindow().getDecorView();
        // remove returns false when the decor is not listed, and then it is not added.
        if (views.remove(decor)) views.add(0, decor);
        return views;
    }

    private View find(String key) {
        List<View> roots = windows();
        // The list is reversed so the topmost window is searched first, as a touch would reach a
        // dialog before the screen under it.
        Collections.reverse(roots);
        for (View root : roots) {
            View hit = find(root, key);
            if (hit != null) return hit;
        }
        return null;
    }

    private View find(View view, String key) {
        // Views that are not VISIBLE are skipped along with their children, so a hidden view is
        // never clicked.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only positive ids can have entry names. An id with no resource makes
        // getResourceEntryName throw, and the catch ignores it.
        if (view.getId() > 0) {
            try {
                if (key.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
            } catch (Exception ignored) {
            }
        }
        // contentEquals compares the whole displayed text, and the search is depth-first, so the
        // key must match exactly and the first match wins.
        if (view instanceof TextView && key.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), key);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private void print() throws Exception {
        String name = current.getClass().getSimpleName();
        System.out.println("== screen " + name);
        List<View> roots = windows();
        for (View root : roots) dump(root, "  ");
        View decor = current.getWindow().getDecorView();
        // The bitmap is sized to the activity's decor, at least 1×1, so a window that was never
        // laid out does not make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The black background shows wherever no window draws.
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            int[] at = new int[2];
            // Each root is drawn at its own screen position, so a dialog appears where it stands.
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
            // View.draw does not render a SurfaceView's content, so each surface's frame is laid
            // on after its window.
            drawSurfaces(root, canvas);
        }
        // %02d pads the counter; for example, the third picture of SplashActivity becomes
        // 03-SplashActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        // The folder is created on the first picture, since run only empties it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture " + file);
    }

    /** Puts each SurfaceView's last frame where the view stands. */
    private void drawSurfaces(View view, Canvas canvas) {
        if (view instanceof SurfaceView && view.isShown()) {
            // The cast requires SurfaceView's shadow to be VsyncSurfaceShadow; a null frame draws
            // nothing.
            Bitmap frame = ((VsyncSurfaceShadow) Shadow.extract(view)).frame();
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (frame != null) canvas.drawBitmap(frame, at[0], at[1], null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        }
    }

    private void dump(View view, String indent) {
        // GONE views are left out together with their subtree, while INVISIBLE ones are listed and
        // marked.
        if (view.getVisibility() == View.GONE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        // A TextView's text is printed only when it is not empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) line.append(" (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}

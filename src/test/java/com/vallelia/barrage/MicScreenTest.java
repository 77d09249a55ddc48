/*
 * Robolectric tests for the microphone screen cover four things: the main screen's sound button
 * asking for permissions before opening it, the tab strip and pager kept in step, the amplifier
 * copying microphone bytes to the speaker and to a file, and the event bus's delivery rules. setUp
 * installs a fake microphone whose bytes count upward and collects everything any AudioTrack
 * writes into speaker, so a test can compare played bytes with the source byte by byte. Tests that
 * need the screen build it through open(), which grants permissions first. tearDown unregisters
 * the test from the bus and runs the screen down, so no listener or copy loop carries into the
 * next test.
 */
package com.vallelia.barrage;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.rxbus.RxBus;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.syido.marquee.R;
import com.vallelia.barrage.bus.EventBus;
import com.vallelia.barrage.bus.EventBusHolder;
import com.vallelia.barrage.bus.ToggleEvent;
import com.vallelia.barrage.bus.ValueEvent;
import com.vallelia.barrage.util.LogDirectory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MicScreenTest {
    /**
     * Granted in open() before setup() builds and resumes the activity, because the amplifier
     * records audio and writes its output to a file.
     */
    private static final String[] PERMS = {RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    /**
     * Written from the audio player's thread and read from the test thread, so both played() and
     * the listener lock on it.
     */
    private final ByteArrayOutputStream speaker = new ByteArrayOutputStream();
    /**
     * The same instance is added in setUp and removed in tearDown; a different one would leave
     * this listener attached for later tests.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener played = (track, data, format) -> {
        synchronized (speaker) {
            speaker.write(data, 0, data.length);
        }
    };
    /**
     * Filled by bus callbacks in order, so one list comparison checks both which events arrived
     * and the order they arrived in.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Null until open() runs; tearDown checks for null so tests that never open the screen still
     * clean up.
     */
    private ActivityController<AmplificationActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // The microphone hears a rising byte count, paced like a real one.
        int[] next = {0};
        // next is a one-element array so the anonymous source can advance the counter across
        // reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int off, int len, boolean blocking) {
                // The cast wraps every 256 bytes, so byte i of the whole stream equals (byte) i;
                // for example i = 299 gives 43. The amplifier test depends on this to spot lost or
                // repeated bytes.
                for (int i = 0; i < len; i++) buf[off + i] = (byte) next[0]++;
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see that it was
                    // interrupted.
                    Thread.currentThread().interrupt();
                }
                // Always fills the whole request, so every read returns exactly len bytes.
                return len;
            }
        });
        ShadowAudioTrack.addAudioDataListener(played);
    }

    @After
    public void tearDown() {
        // Runs even when the test never subscribed, and comes first so events posted while the
        // screen is torn down do not reach events.
        EventBusHolder.getBus().unregister(this);
        // Pausing, stopping and destroying the screen stops any running amplifier before the next
        // test replaces the microphone source.
        if (screen != null) screen.pause().stop().destroy();
        ShadowAudioTrack.removeAudioDataListener(played);
        ShadowAudioRecord.clearSource();
    }

    private AmplificationActivity open() {
        TestApp.grant(PERMS);
        screen = Robolectric.buildActivity(AmplificationActivity.class).setup();
        // Lets work posted during setup run before the test reads any view.
        TestApp.idle();
        return screen.get();
    }

    private String state() {
        return ((TextView) screen.get().findViewById(R.id.state)).getText().toString();
    }

    private void click(int id) {
        screen.get().findViewById(id).performClick();
        // Idles after the click so posted UI updates have landed before the caller asserts.
        TestApp.idle();
    }

    private byte[] played() {
        synchronized (speaker) {
            // toByteArray returns a snapshot, so later writes do not change what the caller holds.
            return speaker.toByteArray();
        }
    }

    /** Nothing more reaches the speaker. */
    private byte[] assertSilent() throws InterruptedException {
        // Takes a snapshot, waits 100 ms and requires the length not to grow; with the source
        // pacing reads at 2 ms, a copy loop still running would add bytes in that time.
        byte[] heard = played();
        Thread.sleep(100);
        assertEquals(heard.length, played().length);
        return heard;
    }

    private static String started(ShadowActivity shadow) {
        Intent next = shadow.getNextStartedActivity();
        // Returns null both when nothing was started and when the intent names no component, so
        // null means no explicit activity launch.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private void listen() {
        EventBusHolder.getBus().subscribe(this, new RxBus.Callback<ValueEvent>() {
            @Override
            public void onEvent(ValueEvent e) {
                // Adds the value when delivered on the main looper and the marker "off main"
                // otherwise, so a list check also proves the delivery thread.
                events.add(Looper.myLooper() == Looper.getMainLooper() ? e.getValue() : "off main");
            }
        });
    }

    @Test
    public void soundButtonOpensTheMicScreenAtOnceOrAfterTheGrant() {
        MainActivity main = TestApp.launch(MainActivity.class);
        // With no permissions held, the click must request them with code 222 and start nothing.
        main.findViewById(R.id.sound_img).performClick();
        TestApp.idle();
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(222, request.requestCode);
        assertEquals(null, started(shadow));

        // Grants in the shadow first and then delivers the result as the system would; the launch
        // is expected to come from onRequestPermissionsResult.
        TestApp.grant(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(222, request.requestedPermissions, granted);
        assertEquals(AmplificationActivity.class.getName(), started(shadow));

        // Permissions are now held, so this click starts the screen directly;
        // getNextStartedActivity pops each intent, so this check sees only the launch from this
        // click.
        main.findViewById(R.id.sound_img).performClick();
        TestApp.idle();
        assertEquals(AmplificationActivity.class.getName(), started(shadow));
    }

    @Test
    public void tabsAndSwipesChangeThePageAndEachChangeIsPosted() {
        Activity activity = open();
        listen();
        ViewGroup tabs = activity.findViewById(R.id.type_tab);
        ViewPager pager = activity.findViewById(R.id.type_viewPager);
        assertEquals(2, tabs.getChildCount());
        assertEquals("实时扩音", ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("录音复读", ((TextView) tabs.getChildAt(1)).getText());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Clicking the second tab must move the pager and move the selection.
        tabs.getChildAt(1).performClick();
        TestApp.idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());

        pager.setCurrentItem(0); // as a swipe ends
        TestApp.idle();
        assertTrue(tabs.getChildAt(0).isSelected() && !tabs.getChildAt(1).isSelected());
        // One ValueEvent per page change, in order: 1 from the tab click, then 0 from the pager,
        // both delivered on the main thread.
        assertEquals(Arrays.asList(1, 0), events);

        click(R.id.back_click);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void amplifierPlaysTheMicrophoneAndWritesWhatItPlayed() throws Exception {
        open();
        click(R.id.expand_click);
        assertEquals("停止", state());
        ImageView gif = screen.get().findViewById(R.id.expand_sound_gif);
        // Waits up to 10 s for at least 8192 played bytes and the animated GIF, so the copy has
        // run through several reads.
        TestApp.waitFor(() -> played().length >= 8192 && gif.getDrawable() instanceof GifDrawable, 10000);

        click(R.id.expand_click);
        assertEquals("开始", state());
        // Stopping must also take the animation off the image.
        assertFalse(gif.getDrawable() instanceof GifDrawable);
        byte[] heard = assertSilent();
        // The played bytes must be the source sequence from its first byte: nothing lost,
        // reordered or repeated.
        for (int i = 0; i < heard.length; i++) assertEquals((byte) i, heard[i]);
        // The most recently modified file in the log directory is taken as this run's output.
        File output = Arrays.stream(new File(LogDirectory.path).listFiles())
                .max(Comparator.comparingLong(File::lastModified)).get();
        byte[] written = Files.readAllBytes(output.toPath());
        // The file must begin with exactly the played bytes; bytes after them are not checked, and
        // a shorter file fails because copyOf pads with zeros.
        assertArrayEquals(heard, Arrays.copyOf(written, heard.length));
    }

    @Test
    public void pageTwoAndLeavingStopTheAmplifierAlsoAfterComingBack() throws Exception {
        open();
        click(R.id.expand_click);
        // Pausing and stopping the activity must stop the amplifier and reset the label.
        screen.pause().stop();
        assertEquals("开始", state());
        byte[] before = assertSilent();
        screen.start().resume();
        TestApp.idle();

        // A start after coming back must work again and reach the speaker.
        click(R.id.expand_click);
        assertEquals("停止", state());
        TestApp.waitFor(() -> played().length > before.length, 10000);
        // Moving to the second page must stop the amplifier as well.
        screen.get().<ViewPager>findViewById(R.id.type_viewPager).setCurrentItem(1);
        TestApp.idle();
        assertEquals("开始", state());
        assertSilent();
        // No copy thread of either start is left running.
        assertFalse(Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getClass().getEnclosingClass() == ExpandFragment.class));
    }

    @Test
    public void busDeliversOnlyMatchingTypesOnTheMainThreadAndNothingAfterUnregister() throws Exception {
        EventBus bus = EventBusHolder.getBus();
        // A ToggleEvent subscription alongside listen()'s ValueEvent one, both registered under
        // this test as the subscriber.
        bus.subscribe(this, new RxBus.Callback<ToggleEvent>() {
            @Override
            public void onEvent(ToggleEvent e) {
                events.add(e);
            }
        });
        listen();
        ToggleEvent toggle = new ToggleEvent();
        bus.post(toggle);
        // An object of neither subscribed type must reach no callback.
        bus.post(this);
        // Posted from another thread; listen() records the value 7 only when delivery happens on
        // the main looper.
        Thread poster = new Thread(() -> bus.post(new ValueEvent(7)));
        poster.start();
        poster.join();
        TestApp.idle();
        assertEquals(Arrays.asList(toggle, 7), events);

        // 8 is posted but must never be delivered: unregistering before the looper runs drops it,
        // and 9, posted afterwards, is dropped as well.
        bus.post(new ValueEvent(8));
        bus.unregister(this);
        bus.post(new ValueEvent(9));
        TestApp.idle();
        assertEquals(Arrays.asList(toggle, 7), events);
    }
}

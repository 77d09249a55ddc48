/*
 * Robolectric tests for the record-and-replay page cover recording with a ticking timer, the WAV
 * file and database row written on stop, playing the latest row, loop replay, and stops that
 * discard a recording when the screen is left, the list is opened or the microphone fails. setUp
 * grants permissions, resets the loop flag and installs a fake microphone that gives a constant
 * sample. It also gives every player a 3 s length, then opens the activity and moves to its second
 * page, keeping that fragment in page. The helpers find views inside the fragment's own view.
 * mediaPlayer() reads the player's private field, so a replay shows up as a new MediaPlayer
 * instance.
 */
package com.vallelia.barrage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syido.marquee.R;
import com.vallelia.barrage.bean.AudioBean;
import com.vallelia.barrage.flags.BarrageFlags;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The second page of AmplificationActivity: record, replay, loop and the way to the list. */
@RunWith(RobolectricTestRunner.class)
public class RecordReplayTest {
    private ActivityController<AmplificationActivity> controller;
    private AmplificationActivity activity;
    /**
     * Taken as index 1 of the fragment manager's list once the pager has moved to the second page.
     */
    private RereadFragment page;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // A click dropped by ButterKnife's debounce in an earlier test must not drop the next.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        TestApp.grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A static flag that carries over between tests; it is reset so only the loop test plays
        // in a loop.
        BarrageFlags.loopPlay = false;
        // The microphone hears a steady sample, 0x0102, at about real speed: 4410 samples a read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // 4410 samples every 100 ms makes 44100 a second, the same sample rate the WAV
                // header is later checked for.
                int read = Math.min(size, 4410);
                Arrays.fill(data, offset, offset + read, (short) 0x0102);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                return read;
            }
        });
        // Every recording plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup() runs the activity through create, start and resume before the pager is moved.
        controller = Robolectric.buildActivity(AmplificationActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.type_viewPager)).setCurrentItem(1);
        // Lets the page change and the fragment's view creation finish before the fragment is
        // fetched.
        TestApp.idle();
        page = (RereadFragment) activity.getSupportFragmentManager().getFragments().get(1);
    }

    private View view(int id) {
        // Searches only the fragment's view, so the ids are resolved on the second page.
        return page.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        TestApp.idle();
    }

    private MediaPlayer mediaPlayer() {
        // Reads the player's private field; the loop test compares these instances to detect a
        // replay.
        return ReflectionHelpers.getField(page.player, "mediaPlayer");
    }

    private static void saved(String path) {
        AudioBean bean = new AudioBean();
        bean.setPath(path);
        // Saves a row with only a path set; the play tests treat the last one saved as the latest
        // recording.
        bean.save();
    }

    private File pcm() {
        // The raw capture file the recorder is expected to write in the same music directory as
        // the WAV.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test1.pcm");
    }

    @Test
    public void recordingTicksThenStopWritesWavSavesAndPlaysIt() throws Exception {
        click(R.id.reread_click);
        assertEquals("正在录音", text(R.id.reread_state_txt));
        assertEquals(View.VISIBLE, view(R.id.reread_state_txt).getVisibility());
        assertFalse(view(R.id.reread_play).isEnabled());
        assertEquals("00:00", text(R.id.reread_txt));
        // 62 one-second idles move the clock 62 s, which the timer must show as 01:02.
        for (int i = 0; i < 62; i++) {
            TestApp.idleFor(1000);
        }
        assertEquals("01:02", text(R.id.reread_txt));
        // The microphone reads pace themselves in real time, so the test polls until raw bytes
        // reach the file.
        TestApp.waitFor(() -> pcm().length() > 0, 5000);

        // The second tap stops recording; the row appears asynchronously, so it is polled for.
        click(R.id.reread_click);
        TestApp.waitFor(() -> LitePal.findLast(AudioBean.class) != null, 5000);
        AudioBean bean = LitePal.findLast(AudioBean.class);
        // The title must be eight digits, an underscore and six digits, and the save time must be
        // today's date in the shown format.
        assertTrue(bean.getTitle().matches("\\d{8}_\\d{6}"));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), bean.getSaveTime());
        // The stored length uses spaced colons, unlike the timer text.
        assertEquals("01 : 02", bean.getSaveAudioLong());
        File wav = new File(bean.getPath());
        assertEquals(pcm().getParentFile(), wav.getParentFile());
        // The header of a mono 16-bit 44100 Hz WAV, sizes matching the data that follows.
        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4));
        assertEquals("WAVEfmt ", new String(bytes, 8, 8));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // Byte rate 88200 is 44100 samples a second times 1 channel times 2 bytes; the block align
        // of 2 is 1 times 2.
        assertEquals(88200, header.getInt(28));
        assertEquals(2, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(bytes, 36, 4));
        int size = header.getInt(40);
        assertTrue(size > 0);
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data,
        // which puts the data at offset 44.
        assertEquals(size + 36, header.getInt(4));
        // Just what the microphone gave, the last read too.
        for (int i = 44; i < bytes.length; i += 2) assertEquals(0x0102, header.getShort(i));
        // Waits for the raw file's last write, then requires the WAV data size to equal the raw
        // file's length.
        Thread.sleep(200);
        assertEquals(pcm().length(), size);

        // Stopping also starts playback of the new WAV.
        assertTrue(page.player.isPlaying());
        assertEquals(DataSource.toDataSource(bean.getPath()), shadowOf(mediaPlayer()).getDataSource());
        assertEquals("正在播放", text(R.id.reread_state_txt));
        assertTrue(view(R.id.reread_play).isEnabled());
    }

    @Test
    public void leavingMidRecordingStopsItUnsavedAndTheNextTapRecordsAgain() throws Exception {
        click(R.id.reread_click);
        TestApp.idleFor(2000);
        // After leaving, no message with what 4097 may remain queued; the 00:00 check after 2 more
        // seconds confirms that nothing ticked.
        controller.pause().stop();
        assertFalse(page.handler.hasMessages(4097));
        controller.start().resume();
        TestApp.idleFor(2000);
        assertEquals("00:00", text(R.id.reread_txt));
        assertTrue(view(R.id.reread_play).isEnabled());
        // After the return a tap starts a fresh recording rather than stopping one.
        click(R.id.reread_click);
        assertEquals("正在录音", text(R.id.reread_state_txt));
        Thread.sleep(300);
        // The discarded recording left no row.
        assertEquals(0, LitePal.findAll(AudioBean.class).size());
    }

    /** A microphone that cannot be opened, as when it is busy or not allowed. */
    @Implements(AudioRecord.class)
    public static class ClosedMic {
        @Implementation
        protected static int native_get_min_buff_size(int rate, int channels, int format) {
            // Returns a fixed positive size so the failure comes from native_setup rather than
            // from the buffer-size query.
            return 3584;
        }

        @Implementation
        protected int native_setup(Object self, Object attributes, int[] rate, int channelMask, int indexMask,
                int format, int size, int[] session, Parcel source, long record, int history, int flags) {
            return -1;
        }
    }

    @Test
    @Config(shadows = ClosedMic.class)
    public void aMicrophoneThatCannotOpenLeavesTheScreenNotRecording() throws Exception {
        // The tap must leave no recording state behind: the timer stays at 00:00, the state label
        // is hidden and play stays enabled.
        click(R.id.reread_click);
        TestApp.idleFor(2000);
        assertEquals("00:00", text(R.id.reread_txt));
        assertEquals(View.GONE, view(R.id.reread_state_txt).getVisibility());
        assertTrue(view(R.id.reread_play).isEnabled());
        // A second tap finds nothing to stop and saves no row.
        click(R.id.reread_click);
        Thread.sleep(300);
        assertEquals(0, LitePal.findAll(AudioBean.class).size());
    }

    @Test
    public void playPlaysTheLatestRecording() {
        // b is saved last, so it is the latest row and the one that must play.
        saved("/music/a.wav");
        saved("/music/b.wav");
        click(R.id.reread_play);
        assertTrue(page.player.isPlaying());
        assertEquals(DataSource.toDataSource("/music/b.wav"), shadowOf(mediaPlayer()).getDataSource());
    }

    @Test
    public void playWithoutRecordingToastsAndDisablesItself() {
        // No row exists, so play must toast and disable its own button.
        click(R.id.reread_play);
        assertEquals("没有找到录制的音频，请先录制", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.reread_play).isEnabled());
    }

    @Test
    public void loopReplaysTheRecordingWhenItEnds() {
        saved("/music/a.wav");
        // Loop is turned on before play; the 3500 ms idle passes the 3 s length, and the replay
        // must use a new MediaPlayer with the same source.
        click(R.id.reread_loop);
        click(R.id.reread_play);
        MediaPlayer first = mediaPlayer();
        TestApp.idleFor(3500);
        assertTrue(page.player.isPlaying());
        assertNotSame(first, mediaPlayer());
        assertEquals(DataSource.toDataSource("/music/a.wav"), shadowOf(mediaPlayer()).getDataSource());
    }

    @Test
    public void listIconStopsTheRecordingUnsavedAndOpensTheList() throws Exception {
        click(R.id.reread_click);
        TestApp.idleFor(2000);
        // Opening the list mid-recording must launch HistoryActivity, reset the timer, re-enable
        // play and save nothing.
        click(R.id.reread_downlaod);
        assertEquals(HistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("00：00", text(R.id.reread_txt));
        assertTrue(view(R.id.reread_play).isEnabled());
        Thread.sleep(300);
        assertEquals(0, LitePal.findAll(AudioBean.class).size());
    }
}

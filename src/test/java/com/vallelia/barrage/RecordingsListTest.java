/*
 * Robolectric tests for the recordings list cover ordering and numbering, per-row controls,
 * playback with the seek bar and remaining time, seeking, single-track loop, rename and delete
 * through a popup, and playing rows saved after the list opened. setUp resets the loop flag, gives
 * every player a 3.5 s length and saves three rows before building the activity, so the list holds
 * them from creation. The row helpers reach views by adapter position through the layout manager,
 * and popup() reads the latest PopupWindow from the application shadow.
 */
package com.vallelia.barrage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** HistoryActivity: the saved recordings, their controls, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {
    private ActivityController<HistoryActivity> controller;
    private HistoryActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // A click dropped by ButterKnife's debounce in an earlier test must not drop the next.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // A static flag that carries over between tests; it is reset so only the loop test
        // replays.
        BarrageFlags.singleLoop = false;
        // Every recording plays for 3.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3500, 0));
        // Saved as 1 to 3, so the list, newest first, shows title 3 at position 0 numbered 1.
        for (int i = 1; i <= 3; i++) {
            AudioBean bean = new AudioBean();
            bean.setTitle("title " + i);
            bean.setPath("/music/" + i + ".wav");
            bean.setSaveTime("2024年05月0" + i + "日");
            bean.setSaveAudioLong("00 : 03");
            bean.save();
        }
        controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        activity = controller.get();
        TestApp.idle();
    }

    private View row(int position) {
        // findViewByPosition returns null for rows that are not laid out, so callers must use
        // positions that are on screen.
        return ((RecyclerView) activity.findViewById(R.id.his_recycler)).getLayoutManager().findViewByPosition(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
        TestApp.idle();
    }

    private MediaPlayer mediaPlayer() {
        return ReflectionHelpers.getField(activity.player, "mediaPlayer");
    }

    private View popup(int id) {
        // The popup opened by the last edit or delete click; its content view holds the text field
        // and the confirm button.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private void rename(String title) {
        // A row's controls must be shown before its edit button can be clicked.
        click(0, R.id.show_control_click);
        click(0, R.id.item_edit_click);
        ((EditText) popup(R.id.popu_edi)).setText(title);
        popup(R.id.popu_finish).performClick();
        TestApp.idle();
    }

    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Touches at mid height, with x choosing the point along the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void listsRecordingsNewestFirstNumberedFromOne() {
        assertEquals("title 3", text(0, R.id.item_title));
        assertEquals("title 2", text(1, R.id.item_title));
        assertEquals("title 1", text(2, R.id.item_title));
        assertEquals("1", text(0, R.id.item_position));
        assertEquals("3", text(2, R.id.item_position));
        assertEquals("2024年05月03日", text(0, R.id.item_time));
        assertEquals("00 : 03", text(0, R.id.item_long));
    }

    @Test
    public void tappingARowShowsItsControlsAndHidesTheOthers() {
        click(0, R.id.show_control_click);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.control_item).getVisibility());
        click(1, R.id.show_control_click);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.control_item).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.control_item).getVisibility());
    }

    @Test
    public void playAndStopMoveTheSeekBarAndRemainingTime() {
        click(0, R.id.show_control_click);
        click(0, R.id.item_play_click);
        assertTrue(activity.player.isPlaying());
        // After 1 s the bar sits near 1000 of its 3500 maximum, and the 2500 ms remaining shows as
        // 00:02.
        TestApp.idleFor(1000);
        SeekBar bar = row(0).findViewById(R.id.item_seekbar);
        assertEquals(3500, bar.getMax());
        assertEquals(1000f, bar.getProgress(), 50f);
        assertEquals("00:02", text(0, R.id.item_long));
        click(0, R.id.item_play_click);
        assertFalse(activity.player.isPlaying());
        // Stopping restores the stored length text.
        assertEquals("00 : 03", text(0, R.id.item_long));
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        click(0, R.id.show_control_click);
        click(0, R.id.item_play_click);
        TestApp.idleFor(300);
        SeekBar bar = row(0).findViewById(R.id.item_seekbar);
        // Presses at the left edge and drags to the middle, which must move progress past 1000 and
        // seek the player to match.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        TestApp.idle();
        assertTrue(bar.getProgress() > 1000);
        assertEquals(bar.getProgress(), mediaPlayer().getCurrentPosition(), 50);
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void singleLoopReplaysTheRecording() {
        click(0, R.id.show_control_click);
        click(0, R.id.item_single_click);
        click(0, R.id.item_play_click);
        MediaPlayer first = mediaPlayer();
        // 4000 ms passes the 3.5 s length, so the end must start a replay on a new MediaPlayer.
        TestApp.idleFor(4000);
        assertTrue(activity.player.isPlaying());
        assertNotSame(first, mediaPlayer());
    }

    @Test
    public void renameSetsTheTitleAndAnEmptyOneKeepsIt() {
        rename("新名字");
        assertEquals("新名字", text(0, R.id.item_title));
        // An empty title is ignored, both on screen and in the saved row.
        rename("");
        assertEquals("新名字", text(0, R.id.item_title));
        assertEquals("新名字", LitePal.findLast(AudioBean.class).getTitle());
    }

    @Test
    public void deleteRemovesTheRowAndTheListRefreshesAlsoAfterAPause() {
        // A pause and resume come before the delete; removing title 3 must move title 2 to
        // position 0, numbered 1.
        controller.pause().resume();
        click(0, R.id.show_control_click);
        click(0, R.id.item_delete_click);
        popup(R.id.popu_finish).performClick();
        TestApp.idle();
        assertEquals(2, LitePal.findAll(AudioBean.class).size());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.his_recycler)).getChildCount());
        assertEquals("title 2", text(0, R.id.item_title));
        assertEquals("1", text(0, R.id.item_position));
    }

    @Test
    public void aRecordingSavedSinceTheListOpenedPlaysAndScrollingKeepsItPlaying() {
        // Nine rows saved after the list was built; the first row must then play the newest,
        // 12.wav, so the list has to see them.
        for (int i = 4; i <= 12; i++) {
            AudioBean bean = new AudioBean();
            bean.setPath("/music/" + i + ".wav");
            bean.save();
        }
        click(0, R.id.show_control_click);
        click(0, R.id.item_play_click);
        ((RecyclerView) activity.findViewById(R.id.his_recycler)).scrollBy(0, 100);
        TestApp.idle();
        assertTrue(activity.player.isPlaying());
        assertEquals(DataSource.toDataSource("/music/12.wav"), shadowOf(mediaPlayer()).getDataSource());
    }

    @Test
    public void backCloses() {
        activity.findViewById(R.id.back_click).performClick();
        TestApp.idle(); // lets ButterKnife take the next click
        assertTrue(activity.isFinishing());
    }
}

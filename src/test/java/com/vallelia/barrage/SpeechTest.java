/*
 * Drives MainActivity's speech playback under Robolectric and checks it through logs: texts handed
 * to the engine are read from the "SpeechSynthesizer" tag and finish callbacks from
 * "MessageListener", so the assertions depend on those log formats. setUp clears the static
 * TtsService and SpeechSynthesizer instances and the static playing and initialised flags, because
 * static state outlives each test's application, and stores a known text to speak. The helpers
 * launch with or without storage permission, click views and run the main looper, so each test
 * reads as a series of user actions followed by checks of what was spoken, the play icon and the
 * praise dialog.
 */
package com.vallelia.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.dotools.privacy.FeedBackActivity;
import com.dotools.privacy.PraiseDialog;
import com.syido.marquee.R;
import com.vallelia.barrage.bean.BarragePal;
import com.vallelia.barrage.flags.BarrageFlags;
import com.vallelia.barrage.ui.TtsService;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.barrage.util.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    /**
     * Without these two, play asks for permission instead of speaking.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The text spoken when the edit box is empty.
     */
    private static final String PLACEHOLDER = "LED弹幕,请在下方输入框输入内容";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Android grants the manifest's normal permissions at install; the host doesn't.
        TestApp.grant(Manifest.permission.INTERNET);
        // Cleared by reflection so each test builds a new service and engine rather than reusing
        // an earlier test's.
        ReflectionHelpers.setStaticField(TtsService.class, "instance", null);
        ReflectionHelpers.setStaticField(SpeechSynthesizer.class, "instance", null);
        BarrageFlags.isPlaying = false;
        MainActivity.ttsInitialized = false;
        // The stored text that play speaks until the box is changed.
        BarragePrefs.setText(RuntimeEnvironment.getApplication(), "欢迎光临");
    }

    private void launch(boolean storage) {
        if (storage) TestApp.grant(STORAGE);
        main = TestApp.launch(MainActivity.class);
        TestApp.idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        TestApp.idle();
    }

    /** Clicks without running the queued speech; only the click debounce is let go. */
    private void clickNoIdle(int id) {
        main.findViewById(id).performClick();
        // Leaves every later task queued, so the next click lands before any queued speech has
        // run.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The texts the engine was given, in order. */
    private List<String> spoken() {
        // Keeps everything after the first ": " of each "speak " line; a line "speak x: 一" yields
        // "一".
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("speak ")).map(m -> m.substring(m.indexOf(": ") + 2))
                .collect(Collectors.toList());
    }

    private String lastSpoken() {
        List<String> s = spoken();
        // Throws on an empty list, so call it only after something was spoken.
        return s.get(s.size() - 1);
    }

    /** Speech-finish callbacks that reached the app's listener. */
    private long finished() {
        return ShadowLog.getLogsForTag("MessageListener").stream().filter(l -> l.msg.startsWith("speech finish")).count();
    }

    private int playIcon() {
        // The drawable resource the play button's background came from, comparable with R.drawable
        // ids.
        return shadowOf(main.findViewById(R.id.play_or_pause_img).getBackground()).getCreatedFromResId();
    }

    private void done(String text) {
        EditText edit = main.findViewById(R.id.edit_text);
        edit.setText(text);
        // Fires the done action directly, as the keyboard would.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
    }

    private static void saveHistory(String text) {
        BarragePal pal = new BarragePal();
        pal.setTxt(text);
        // Saved before launch so the settings list shows it.
        pal.save();
    }

    private void pickHistory(String text) {
        click(R.id.setting_img);
        RecyclerView history = main.settingsDialog.getContentView().findViewById(R.id.popu_recyclerView);
        // A RecyclerView lays out its rows only after measure and layout; without them
        // findViewsWithText finds nothing.
        history.measure(0, 0);
        history.layout(0, 0, 1000, 1000);
        ArrayList<View> found = new ArrayList<>();
        history.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no row shows the text.
        found.get(0).performClick();
        TestApp.idle();
    }

    private int praiseShown() {
        // Counts every PraiseDialog shown since the test began, not only the latest.
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PraiseDialog).count();
    }

    private void press(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        TestApp.idle();
    }

    @Test
    public void withStoragePermissionSpeechInitialisesAtStart() throws Exception {
        launch(true);
        // Initialisation ends off the main thread, so wait for its result log before asserting.
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("joker").stream()
                .anyMatch(l -> l.msg.startsWith("configuration")), 5000);
        assertTrue(ShadowLog.getLogsForTag("joker").stream().anyMatch(l -> l.msg.equals("configuration OK, mode MIX")));
        assertTrue(MainActivity.ttsInitialized);
    }

    @Test
    public void aFailedModelCopyIsReportedAndSpeechStaysOff() throws Exception {
        // A file where the model folder goes makes the copy fail.
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "tts").createNewFile());
        launch(true);
        TestApp.waitFor(() -> ShadowLog.getLogsForTag("joker").stream()
                .anyMatch(l -> l.msg.startsWith("configuration problems, mode MIX")), 5000);
        assertFalse(MainActivity.ttsInitialized);
    }

    @Test
    public void playSpeaksTheStoredTextAndASecondPressStops() {
        launch(true);
        click(R.id.play_or_pause_img);
        // While speaking, the button shows main_play.
        assertEquals(R.drawable.main_play, playIcon());
        assertEquals("欢迎光临", spoken().get(0));
        // One play with idling gives exactly 100 finish callbacks; a change in how often speech
        // repeats shows here.
        assertEquals(100, finished());
        click(R.id.play_or_pause_img);
        assertEquals(R.drawable.main_pause, playIcon());

        // Start without idling, then stop at once: the icon returns to pause and the finish count
        // stays at 100, so the new speech never finished.
        clickNoIdle(R.id.play_or_pause_img);
        click(R.id.play_or_pause_img);
        assertEquals(R.drawable.main_pause, playIcon());
        assertEquals(100, finished());
    }

    @Test
    public void withoutStoragePermissionPlayAsksAndAGrantInitialisesSpeech() {
        launch(false);
        click(R.id.play_or_pause_img);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Play without storage asks with code 111 and leaves speech uninitialised.
        assertEquals(111, request.requestCode);
        assertFalse(MainActivity.ttsInitialized);
        TestApp.grant(request.requestedPermissions);
        // Granting alone doesn't report back to the activity, so the result is delivered by hand.
        main.onRequestPermissionsResult(111, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        assertTrue(MainActivity.ttsInitialized);
        click(R.id.play_or_pause_img);
        assertEquals("欢迎光临", spoken().get(0));
    }

    @Test
    public void whileSpeakingRefreshDoneAndAHistoryPickSpeakTheCurrentText() {
        saveHistory("历史");
        launch(true);
        click(R.id.play_or_pause_img);
        ((EditText) main.findViewById(R.id.edit_text)).setText("一");
        // Refresh while playing speaks the box's current text.
        click(R.id.refresh_img);
        assertEquals("一", lastSpoken());
        done("二");
        assertEquals("二", lastSpoken());
        pickHistory("历史");
        assertEquals("历史", lastSpoken());
    }

    @Test
    public void restartHappensOnlyWhileSpeakingAndDropsTheOldSpeech() {
        saveHistory("历史");
        launch(true);
        // Not playing: refresh, done and a history pick must speak nothing.
        click(R.id.refresh_img);
        done("二");
        pickHistory("历史");
        assertTrue(spoken().isEmpty());

        // Start without idling, then refresh: 200 texts reach the engine but only 100 finish, so
        // the first run's speech was dropped.
        clickNoIdle(R.id.play_or_pause_img);
        click(R.id.refresh_img);
        assertEquals(200, spoken().size());
        assertEquals(100, finished());
    }

    @Test
    public void aClearedTextSpeaksThePlaceholder() {
        launch(true);
        ((EditText) main.findViewById(R.id.edit_text)).setText("");
        click(R.id.play_or_pause_img);
        assertEquals(PLACEHOLDER, spoken().get(0));
    }

    @Test
    public void praiseShowsAfterPlayAndFeedbackOpensTheFeedbackScreen() {
        launch(true);
        click(R.id.play_or_pause_img);
        Dialog praise = ShadowDialog.getLatestDialog();
        assertTrue(praise instanceof PraiseDialog && praise.isShowing());
        press(praise, "吐槽反馈");
        // Choosing feedback turns praise off.
        assertFalse(GlobalConfig.isPraise(main));
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void praiseShowsAtMostOnceACalendarDayWhileOn() {
        // Last praise two days back, so a play today may show it.
        GlobalConfig.setPraiseMillis(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 2 * 86400000L);
        launch(true);
        click(R.id.play_or_pause_img);
        assertEquals(1, praiseShown());
        // Further plays the same day add no dialog.
        click(R.id.play_or_pause_img);
        click(R.id.play_or_pause_img);
        assertEquals(1, praiseShown());

        // Even with the time reset, praise switched off shows nothing.
        GlobalConfig.setPraiseMillis(main, 0);
        GlobalConfig.setPraise(main, false);
        click(R.id.play_or_pause_img);
        assertEquals(1, praiseShown());
    }

    @Test
    public void cancelKeepsPraiseOnWhileConfirmAndTheCheckboxTurnItOff() {
        launch(true);
        String[] buttons = {"残忍拒绝", "五星好评", "不再提醒"};
        // The praise flag expected after each button: only the first keeps it on.
        boolean[] after = {true, false, false};
        for (int i = 0; i < buttons.length; i++) {
            // Re-armed each round so every play shows the dialog.
            GlobalConfig.setPraise(main, true);
            GlobalConfig.setPraiseMillis(main, 0);
            click(R.id.play_or_pause_img);
            press(ShadowDialog.getLatestDialog(), buttons[i]);
            // The button text is the failure message, naming the button that failed.
            assertEquals(buttons[i], after[i], GlobalConfig.isPraise(main));
        }
    }
}

/*
 * Exercises MainActivity's banner screen under Robolectric: text input and its history, the
 * tap-toggled panels, the play controls, the render thread across surfaces, the settings popup and
 * its persistence, gallery backgrounds and the remove-history dialog. Each test starts from
 * TestApp.start with the playback flags reset. open then builds a fresh resumed activity and looks
 * up the BarrageView. Scrolling is judged by positionX changing over real time, because the banner
 * draws on its own thread.
 */
package com.vallelia.barrage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dtbus.ggs.KGSManager;
import com.idoabout.body.AboutActivity;
import com.syido.marquee.R;
import com.sydo.appwall.AppWallActivity;
import com.sydo.appwall.AppWallConfig;
import com.vallelia.barrage.bean.BarragePal;
import com.vallelia.barrage.flags.BarrageFlags;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.barrage.util.DisplayUtils;
import com.vallelia.barrage.view.BarrageView;
import com.vallelia.barrage.view.RemoveHistoryDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * This is the text the banner shows when nothing is stored.
     */
    private static final String PLACEHOLDER = "LED弹幕,请在下方输入框输入内容";
    private Context app;
    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private BarrageView banner;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        app = RuntimeEnvironment.getApplication();
        // BarrageFlags fields are static, so values left by an earlier test would otherwise carry
        // into the next one.
        BarrageFlags.isPlaying = false;
        BarrageFlags.directionUp = false;
    }

    private void open() {
        // Each call builds a new activity; calling it again is how tests check that saved state
        // comes back.
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        main = ctl.get();
        banner = main.findViewById(R.id.textViewScroll);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        TestApp.idle();
    }

    private View popup() {
        click(main.findViewById(android.R.id.content), R.id.setting_img);
        // Clicks the settings icon each time and returns the content view that holds the setting
        // buttons.
        return main.settingsDialog.getContentView();
    }

    private void tap() {
        long t = SystemClock.uptimeMillis();
        // Down and up are sent 50 ms apart at the same point (100, 100), which makes a single tap
        // on the screen.
        main.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        main.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        TestApp.idleFor(350);
    }

    private void assertScrolls() throws Exception {
        // The test expects positionX to move away from this starting value within 3000 ms.
        int x = banner.positionX;
        TestApp.waitFor(() -> banner.positionX != x, 3000);
    }

    private void assertStill() throws Exception {
        // The first sleep lets a frame already in progress finish; positionX must then stay
        // unchanged through 200 ms of real time.
        Thread.sleep(100);
        int x = banner.positionX;
        Thread.sleep(200);
        assertEquals(x, banner.positionX);
    }

    private Object shown() {
        // The banner's private text field holds what it shows.
        return ReflectionHelpers.getField(banner, "text");
    }

    @Test
    public void storedTextScrollsAndThePlaceholderShowsWhenNothingIsStored() throws Exception {
        open();
        // With nothing stored, the placeholder is shown.
        assertEquals(PLACEHOLDER, shown());
        BarragePrefs.setText(app, "欢迎光临");
        // A second open reads the text that was just stored.
        open();
        assertEquals("欢迎光临", shown());
        assertScrolls();
    }

    @Test
    public void typingReplacesAndSavesTheTextButEmojiTextIsRefused() {
        open();
        EditText edit = main.findViewById(R.id.edit_text);
        edit.setText("你好");
        assertEquals("你好", shown());
        assertEquals("你好", BarragePrefs.getText(app));
        // The surrogate pair forms one emoji. The change is refused with a toast, and both the
        // saved and the shown text stay as they were.
        edit.setText("你好\ud83d\ude00");
        assertEquals("暂不支持输入Emoji表情符号", ShadowToast.getTextOfLatestToast());
        assertEquals("你好", BarragePrefs.getText(app));
        assertEquals("你好", shown());
    }

    @Test
    public void doneKeepsEachTextOnceInTheHistoryWithoutEmptyRows() {
        open();
        EditText edit = main.findViewById(R.id.edit_text);
        edit.setText("早上好");
        // Pressing Done twice on the same text, then once on empty text, must leave one row: a
        // repeat adds nothing and neither does empty text.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        assertEquals(1, LitePal.findAll(BarragePal.class).size());
        assertEquals("早上好", LitePal.findLast(BarragePal.class).getTxt());
    }

    @Test
    public void singleTapShowsAndHidesThePanelsAndDimsTheScreen() {
        open();
        View top = main.findViewById(R.id.control_layout), bottom = main.findViewById(R.id.control_play_layout);
        tap();
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The screen is dimmed to 85/255 while the panels show and brightened back to 230/255 once
        // they hide.
        assertEquals(85 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        TestApp.idleFor(500);
        // Without the app-wall switch set, the icon stays gone even after the panels have shown.
        assertEquals(View.GONE, main.findViewById(R.id.img_appwall).getVisibility());
        tap();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(230 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void appWallShowsOnlyWithItsSwitchAndOpensWithItsTitleAndAboutOpens() {
        // Turns on the switch that lets the app-wall icon appear.
        KGSManager.Companion.setKGStatus(KGSManager.Companion.getGJX(), app, true);
        open();
        tap();
        TestApp.idleFor(500);
        View wall = main.findViewById(R.id.img_appwall);
        assertEquals(View.VISIBLE, wall.getVisibility());
        wall.performClick();
        // getNextStartedActivity consumes the intent, so the later check sees the about screen's
        // intent.
        assertEquals(AppWallActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("推荐列表", AppWallConfig.Companion.getInstance().getTitle());
        click(main.findViewById(android.R.id.content), R.id.about_img);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startStopPausesAndResumesAndRefreshPutsTheTextBackAtItsStart() throws Exception {
        open();
        View root = main.findViewById(android.R.id.content);
        assertScrolls();
        // Keeping the first render thread lets the test show that pause and resume reuse it rather
        // than start another.
        Thread first = ReflectionHelpers.getField(banner, "renderThread");
        click(root, R.id.start_or_stop_img);
        assertStill();
        click(root, R.id.refresh_img);
        // Refresh puts positionX back at the screen width, the text's starting point.
        assertEquals(DisplayUtils.getScreenWidth(main), banner.positionX);
        click(root, R.id.start_or_stop_img);
        assertScrolls();
        assertSame(first, ReflectionHelpers.getField(banner, "renderThread"));
    }

    @Test
    public void theBannerScrollsAgainOnANewSurface() throws Exception {
        open();
        assertScrolls();
        SurfaceHolder holder = banner.getHolder();
        Thread first = ReflectionHelpers.getField(banner, "renderThread");
        // Simulates losing the surface: the render thread must end (joined with a 1000 ms limit),
        // and scrolling must restart once a surface is created and sized again.
        banner.surfaceDestroyed(holder);
        first.join(1000);
        banner.surfaceCreated(holder);
        banner.surfaceChanged(holder, PixelFormat.TRANSLUCENT, banner.getWidth(), banner.getHeight());
        assertScrolls();
    }

    @Test
    public void popupSettingsTakeEffectAreSavedAndComeBackOnANewScreen() {
        open();
        // The same picks are expected to be checked again in a popup on a new screen.
        int[] picks = {R.id.up_btn, R.id.fast_btn, R.id.red_text_btn, R.id.juda_textsize_btn, R.id.bg_btn2, R.id.font3};
        View pop = popup();
        for (int id : picks) click(pop, id);
        assertSettings();
        main.settingsDialog.dismiss();
        // Destroying and reopening shows the choices were saved, not just applied.
        ctl.pause().stop().destroy();
        open();
        assertSettings();
        // The red pick is expected to come back as this exact colour.
        assertEquals(Color.parseColor("#CC0033"), banner.getmTextColor());
        pop = popup();
        for (int id : picks) assertTrue(((CompoundButton) pop.findViewById(id)).isChecked());
    }

    private void assertSettings() {
        // The picks are expected to give direction 1, step 35, size 700, a non-default typeface
        // and the layout background #00897B.
        assertEquals(1, banner.getmDirection());
        assertEquals(35, banner.getSepX());
        assertEquals(700f, banner.getmTextSize(), 0);
        assertNotEquals(Typeface.DEFAULT, banner.getTypeface());
        GradientDrawable bg = (GradientDrawable) main.findViewById(R.id.marquee_layout).getBackground();
        assertEquals(Color.parseColor("#00897B"), bg.getColor().getDefaultColor());
    }

    @Test
    public void backgroundColourAndRandomGradientAreKeptOnResume() {
        open();
        View pop = popup();
        click(pop, R.id.blue_background_btn);
        click(pop, R.id.sp_start_or_stop);
        // The shader is kept so the test can show that drawing moves this same one.
        Shader gradient = ReflectionHelpers.getField(banner, "gradient");
        View decor = main.getWindow().getDecorView();
        // Drawing the whole decor runs the banner's draw path; createBitmap needs the decor's
        // non-zero size from setup.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Drawing the screen slides the gradient.
        assertTrue(gradient.getLocalMatrix(new Matrix()));
        main.settingsDialog.dismiss();
        ctl.pause().stop().destroy();
        open();
        assertNotNull(ReflectionHelpers.getField(banner, "gradient"));
        // After reopening, the chosen colour is back as a plain ColorDrawable and the gradient
        // exists again.
        assertEquals(Color.parseColor("#2525FA"), ((ColorDrawable) main.findViewById(R.id.marquee_layout).getBackground()).getColor());
        pop = popup();
        assertTrue(((CompoundButton) pop.findViewById(R.id.blue_background_btn)).isChecked());
        assertTrue(((CompoundButton) pop.findViewById(R.id.sp_start_or_stop)).isChecked());
    }

    @Test
    public void galleryImageStaysAfterResume() throws Exception {
        open();
        click(popup(), R.id.add_bg);
        // The add-background button starts a picker for a result, and this intent is answered
        // below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 4×4 PNG file, so that decoding it succeeds.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.settingsDialog.dismiss();
        // The result arrives while the activity is paused, and the image must still be the
        // background after resume.
        ctl.pause();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ctl.resume();
        assertTrue(main.findViewById(R.id.marquee_layout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aDownloadsImageWithAPathOrMediaIdDoesNotCrash() throws Exception {
        // Registering a downloads documents provider makes DocumentsContract treat URIs of that
        // authority as document URIs.
        ResolveInfo docs = new ResolveInfo();
        docs.providerInfo = new ProviderInfo();
        docs.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), docs);
        File file = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        // msf: carries a media id and raw: a file path, and both are picked through the same
        // button.
        for (String id : new String[]{"msf:12", "raw:" + file.getPath()}) {
            click(popup(), R.id.add_bg);
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            Uri uri = DocumentsContract.buildDocumentUri(docs.providerInfo.authority, id);
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            main.settingsDialog.dismiss();
        }
        // The media row is not on this host; the path is.
        assertEquals("failed to get image", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.marquee_layout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void historyShowsTheNewestTenAndAPickedTextIsShownAndSaved() {
        // Eleven rows are saved, text1 oldest and text11 newest.
        for (int i = 1; i <= 11; i++) {
            BarragePal pal = new BarragePal();
            pal.setTxt("text" + i);
            pal.save();
        }
        open();
        RecyclerView list = popup().findViewById(R.id.popu_recyclerView);
        // Only the newest ten are listed.
        assertEquals(10, list.getAdapter().getItemCount());
        // Measuring and laying out by hand creates the view holders that
        // findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Position 0 is the newest row, text11.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.history_txt).performClick();
        assertEquals("text11", BarragePrefs.getText(app));
        assertEquals("text11", shown());
    }

    @Test
    public void removeHistoryDialogDeletesOnConfirmAndKeepsOnCancel() {
        BarragePal pal = new BarragePal();
        pal.setTxt("你好");
        pal.save();
        open();
        click(popup(), R.id.remove);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RemoveHistoryDialog);
        // Cancel closes the dialog and leaves the row in place.
        click(dialog.getWindow().getDecorView(), R.id.popu_cancel);
        assertEquals(1, LitePal.findAll(BarragePal.class).size());
        click(popup(), R.id.remove);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.popu_finish);
        assertTrue(LitePal.findAll(BarragePal.class).isEmpty());
        assertFalse(dialog.isShowing());
        // With the history empty, the popup hides the remove button.
        assertEquals(View.GONE, popup().findViewById(R.id.remove).getVisibility());
    }
}

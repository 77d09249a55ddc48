/*
 * Shows a bottom-anchored settings popup whose radio groups, buttons and history list all report
 * choices to one SettingsListener as small integer codes. Construction inflates the layout, caches
 * its views and wires listeners. It then checks the buttons that match the codes saved in
 * BarragePrefs. A radio change both forwards its code and saves it under the preference for its
 * group. show() dims the host activity's window and re-reads the LitePal history rows to decide
 * whether the history list, title and remove button appear. On dismissal DismissAlphaHandler
 * schedules AlphaRestoreTask, which calls setWindowAlpha to return the window to full opacity.
 */
package com.vallelia.barrage.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallelia.barrage.adapter.HistoryAdapter;
import com.vallelia.barrage.bean.BarragePal;
import com.vallelia.barrage.util.BarragePrefs;
import com.syido.marquee.R;

import org.litepal.LitePal;

/**
 * Setting codes: 0-1 direction, 2-4 speed, 5-10 text color, 11-16 background color (saved as the
 * impression id), 17-21 text size, 22-24 background image, 25-27 font, 28 add-background button
 * and 29 start/stop. The code itself is what gets saved, so saved preference values share this
 * numbering.
 */
public class BarrageSettingsPopup extends PopupWindow
        implements RadioGroup.OnCheckedChangeListener, HistoryAdapter.HistoryClickListener {
    /**
     * Must be an Activity, because show() casts it; it is also used for preference reads and
     * writes and for the history adapter and remove dialog.
     */
    private Context context;
    RadioButton upButton;
    RadioButton downButton;
    RadioGroup directionGroup;
    RadioButton slowButton;
    RadioButton middleButton;
    RadioButton fastButton;
    RadioGroup impressionGroup;
    RadioButton smallTextSizeButton;
    RadioButton middleTextSizeButton;
    RadioButton bigTextSizeButton;
    RadioButton mostTextSizeButton;
    RadioButton judaTextSizeButton;
    RadioGroup wordSizeGroup;
    RadioGroup textFontGroup;
    RadioButton startOrStopButton;
    RadioGroup speedGroup;
    RadioGroup bgGroup;
    RadioButton font1Button;
    RadioButton font2Button;
    RadioButton font3Button;
    ImageView removeButton;
    ImageView addBgButton;
    RadioButton bgButton1;
    RadioButton bgButton2;
    RadioButton bgButton3;
    RadioButton whiteTextButton;
    RadioButton blackTextButton;
    RadioButton redTextButton;
    RadioButton yellowTextButton;
    RadioButton greenTextButton;
    RadioButton blueTextButton;
    RadioGroup textColorGroup;
    RadioButton blueBackgroundButton;
    RadioButton greenBackgroundButton;
    RadioButton yellowBackgroundButton;
    RadioButton redBackgroundButton;
    RadioButton blackBackgroundButton;
    RadioButton whiteBackgroundButton;
    TextView historyTitle;
    RecyclerView historyRecycler;
    /**
     * Created once in the constructor and handed to the history list each time rows exist.
     */
    LinearLayoutManager layoutManager;
    /**
     * Null until setSettingsListener is called; onCheckedChanged checks for this before doing
     * anything.
     */
    private SettingsListener settingsListener;
    /**
     * Replaced with a new adapter whenever history rows are found, in bindViews and again in every
     * show().
     */
    private HistoryAdapter historyAdapter;

    public BarrageSettingsPopup(Context context) {
        super(context);
        this.context = context;
        BarragePrefs.getEnvironItems(context);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root layout's own size attributes are not applied;
        // show() sets width and height explicitly instead.
        View popupView = inflater.inflate(R.layout.pupview, null);
        // bindViews must run before bindListeners and syncCheckedState, which both dereference the
        // fields it fills.
        bindViews(popupView);
        setContentView(popupView);

        // Tapping the back area closes the popup, which fires the dismiss listener that show()
        // installs to restore the window alpha.
        RelativeLayout backLayout = popupView.findViewById(R.id.back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Listeners are attached before syncCheckedState, so any group change its setChecked calls
        // cause reaches onCheckedChanged; there it stops at once because settingsListener cannot
        // have been set while the constructor runs, so restoring saved state neither reports codes
        // nor rewrites preferences.
        bindListeners();
        syncCheckedState();
    }

    /**
     * One listener, this class, serves all seven radio groups; the three plain buttons here use
     * their own click handlers instead.
     */
    private void bindListeners() {
        textFontGroup.setOnCheckedChangeListener(this);
        bgGroup.setOnCheckedChangeListener(this);
        directionGroup.setOnCheckedChangeListener(this);
        speedGroup.setOnCheckedChangeListener(this);
        textColorGroup.setOnCheckedChangeListener(this);
        impressionGroup.setOnCheckedChangeListener(this);
        wordSizeGroup.setOnCheckedChangeListener(this);
        startOrStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends 29 on every click, whether or not the checked state changes; the
                // preference write for 29 happens only in onCheckedChanged.
                settingsListener.onSettingPicked(29);
            }
        });
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new RemoveHistoryDialog(context);
                // The no-title feature is requested before show(), since a window feature can only
                // be requested before the dialog's content is set up.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                // Closing the popup also triggers the alpha restore; the next show() re-reads the
                // history rows, so any change made to them meanwhile is reflected then.
                dismiss();
            }
        });
        // Code 28 comes only from this button; MainActivity stores it as the background id once an
        // image is picked.
        addBgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsListener.onSettingPicked(28);
            }
        });
    }

    /**
     * Caches every view the popup touches, then sets up the history section: the list, its title
     * and the remove button are shown together only when LitePal holds at least one BarragePal
     * row, and all three are hidden otherwise.
     */
    private void bindViews(View popupView) {
        upButton = popupView.findViewById(R.id.up_btn);
        downButton = popupView.findViewById(R.id.down_btn);
        directionGroup = popupView.findViewById(R.id.direction_group);
        slowButton = popupView.findViewById(R.id.slow_btn);
        middleButton = popupView.findViewById(R.id.middle_btn);
        fastButton = popupView.findViewById(R.id.fast_btn);
        speedGroup = popupView.findViewById(R.id.speed_group);
        bgGroup = popupView.findViewById(R.id.bg_group);
        whiteTextButton = popupView.findViewById(R.id.white_text_btn);
        blackTextButton = popupView.findViewById(R.id.black_text_btn);
        redTextButton = popupView.findViewById(R.id.red_text_btn);
        yellowTextButton = popupView.findViewById(R.id.yellow_text_btn);
        greenTextButton = popupView.findViewById(R.id.green_text_btn);
        blueTextButton = popupView.findViewById(R.id.blue_text_btn);
        textColorGroup = popupView.findViewById(R.id.textcolor_group);
        blueBackgroundButton = popupView.findViewById(R.id.blue_background_btn);
        greenBackgroundButton = popupView.findViewById(R.id.green_background_btn);
        yellowBackgroundButton = popupView.findViewById(R.id.yellow_background_btn);
        redBackgroundButton = popupView.findViewById(R.id.red_background_btn);
        blackBackgroundButton = popupView.findViewById(R.id.black_background_btn);
        whiteBackgroundButton = popupView.findViewById(R.id.white_background_btn);
        impressionGroup = popupView.findViewById(R.id.impression_group);
        smallTextSizeButton = popupView.findViewById(R.id.small_textsize_btn);
        middleTextSizeButton = popupView.findViewById(R.id.middle_textsize_btn);
        bigTextSizeButton = popupView.findViewById(R.id.big_textsize_btn);
        mostTextSizeButton = popupView.findViewById(R.id.most_textsize_btn);
        judaTextSizeButton = popupView.findViewById(R.id.juda_textsize_btn);
        wordSizeGroup = popupView.findViewById(R.id.wordsize_group);
        textFontGroup = popupView.findViewById(R.id.text_font_group);
        historyRecycler = popupView.findViewById(R.id.popu_recyclerView);
        startOrStopButton = popupView.findViewById(R.id.sp_start_or_stop);
        bgButton1 = popupView.findViewById(R.id.bg_btn1);
        bgButton2 = popupView.findViewById(R.id.bg_btn2);
        bgButton3 = popupView.findViewById(R.id.bg_btn3);
        font1Button = popupView.findViewById(R.id.font1);
        font2Button = popupView.findViewById(R.id.font2);
        font3Button = popupView.findViewById(R.id.font3);
        removeButton = popupView.findViewById(R.id.remove);
        addBgButton = popupView.findViewById(R.id.add_bg);
        historyTitle = popupView.findViewById(R.id.title_history);

        // findAll loads every row just to test for emptiness; show() repeats this same check each
        // time the popup opens.
        if (LitePal.findAll(BarragePal.class).size() > 0) {
            historyRecycler.setLayoutManager(layoutManager);
            historyAdapter = new HistoryAdapter(context);
            // Taps on history rows come back through onHistoryClick.
            historyAdapter.setClickListener(this);
            historyRecycler.setAdapter(historyAdapter);
            historyRecycler.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            historyRecycler.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the newly checked button to its setting code, forwards the code, then saves it to the
     * preference for that group. The id is read from the group rather than the checkedId argument.
     * With a null listener nothing is saved either, because the early return comes before the
     * switch. An id with no case, such as -1 after a group is cleared, falls to default.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checkedButtonId = group.getCheckedRadioButtonId();
        if (settingsListener == null)
            return;

        switch (checkedButtonId) {
            case R.id.up_btn:
                settingsListener.onSettingPicked(0);
                BarragePrefs.setRadioDircentionId(context, 0);
                break;
            // Example: checking the down button sends 1 and saves 1 as the direction id;
            // syncCheckedState reads that 1 back and checks downButton on the next construction.
            case R.id.down_btn:
                settingsListener.onSettingPicked(1);
                BarragePrefs.setRadioDircentionId(context, 1);
                break;
            case R.id.slow_btn:
                settingsListener.onSettingPicked(2);
                BarragePrefs.setRadioSpeedId(context, 2);
                break;
            case R.id.middle_btn:
                settingsListener.onSettingPicked(3);
                BarragePrefs.setRadioSpeedId(context, 3);
                break;
            case R.id.fast_btn:
                settingsListener.onSettingPicked(4);
                BarragePrefs.setRadioSpeedId(context, 4);
                break;
            case R.id.white_text_btn:
                settingsListener.onSettingPicked(5);
                BarragePrefs.setRadioTextcolorId(context, 5);
                break;
            case R.id.black_text_btn:
                settingsListener.onSettingPicked(6);
                BarragePrefs.setRadioTextcolorId(context, 6);
                break;
            case R.id.red_text_btn:
                settingsListener.onSettingPicked(7);
                BarragePrefs.setRadioTextcolorId(context, 7);
                break;
            case R.id.yellow_text_btn:
                settingsListener.onSettingPicked(8);
                BarragePrefs.setRadioTextcolorId(context, 8);
                break;
            case R.id.green_text_btn:
                settingsListener.onSettingPicked(9);
                BarragePrefs.setRadioTextcolorId(context, 9);
                break;
            case R.id.blue_text_btn:
                settingsListener.onSettingPicked(10);
                BarragePrefs.setRadioTextcolorId(context, 10);
                break;
            case R.id.blue_background_btn:
                settingsListener.onSettingPicked(11);
                // Background color codes 11-16 are saved under the impression preference, which
                // syncCheckedState reads back as colorId.
                BarragePrefs.setRadioImpressionId(context, 11);
                break;
            case R.id.green_background_btn:
                settingsListener.onSettingPicked(12);
                BarragePrefs.setRadioImpressionId(context, 12);
                break;
            case R.id.yellow_background_btn:
                settingsListener.onSettingPicked(13);
                BarragePrefs.setRadioImpressionId(context, 13);
                break;
            case R.id.red_background_btn:
                settingsListener.onSettingPicked(14);
                BarragePrefs.setRadioImpressionId(context, 14);
                break;
            case R.id.black_background_btn:
                settingsListener.onSettingPicked(15);
                BarragePrefs.setRadioImpressionId(context, 15);
                break;
            case R.id.white_background_btn:
                settingsListener.onSettingPicked(16);
                BarragePrefs.setRadioImpressionId(context, 16);
                break;
            case R.id.small_textsize_btn:
                settingsListener.onSettingPicked(17);
                BarragePrefs.setRadioWordsize(context, 17);
                break;
            case R.id.middle_textsize_btn:
                settingsListener.onSettingPicked(18);
                BarragePrefs.setRadioWordsize(context, 18);
                break;
            case R.id.big_textsize_btn:
                settingsListener.onSettingPicked(19);
                BarragePrefs.setRadioWordsize(context, 19);
                break;
            case R.id.most_textsize_btn:
                settingsListener.onSettingPicked(20);
                BarragePrefs.setRadioWordsize(context, 20);
                break;
            case R.id.juda_textsize_btn:
                settingsListener.onSettingPicked(21);
                BarragePrefs.setRadioWordsize(context, 21);
                break;
            case R.id.bg_btn1:
                settingsListener.onSettingPicked(22);
                // Only codes 22-24 are written to the background id here, and syncCheckedState
                // checks one of bgButton1-3 only for those values.
                BarragePrefs.setBgId(context, 22);
                break;
            case R.id.bg_btn2:
                settingsListener.onSettingPicked(23);
                BarragePrefs.setBgId(context, 23);
                break;
            case R.id.bg_btn3:
                settingsListener.onSettingPicked(24);
                BarragePrefs.setBgId(context, 24);
                break;
            case R.id.font1:
                settingsListener.onSettingPicked(25);
                BarragePrefs.setZitiId(context, 25);
                break;
            case R.id.font2:
                settingsListener.onSettingPicked(26);
                BarragePrefs.setZitiId(context, 26);
                break;
            case R.id.font3:
                settingsListener.onSettingPicked(27);
                BarragePrefs.setZitiId(context, 27);
                break;
            case R.id.sp_start_or_stop:
                // Writing 29 overwrites any saved text color, so the next construction checks
                // startOrStopButton and unchecks all six text color buttons.
                settingsListener.onSettingPicked(29);
                // the start/stop state is stored under the text color preference
                BarragePrefs.setRadioTextcolorId(context, 29);
                break;
            // Unrecognized ids send no code and change no preference.
            default:
                break;
        }
    }

    // Restores the checked radio buttons from the saved preferences.
    private void syncCheckedState() {
        // Each saved value is matched against the same codes onCheckedChanged saves; a value with
        // no matching case leaves that group's buttons as the layout defined them.
        int directionId = BarragePrefs.getRadioDircentionId(context);
        int speedId = BarragePrefs.getRadioSpeedId(context);
        int textColorId = BarragePrefs.getRadioTextcolorId(context);
        int colorId = BarragePrefs.getRadioImpressionId(context);
        int sizeId = BarragePrefs.getRadioWordsize(context);
        int fontId = BarragePrefs.getZitiId(context);
        int bgId = BarragePrefs.getBgId(context);

        // Direction
        if (directionId == 0) {
            // Only 0 and 1 are handled; any other saved direction leaves both buttons untouched.
            upButton.setChecked(true);
            downButton.setChecked(false);
        } else if (directionId == 1) {
            upButton.setChecked(false);
            downButton.setChecked(true);
        }

        // Speed
        switch (speedId) {
            // Speed codes 2-4 map to slow, middle and fast in that order.
            case 2:
                slowButton.setChecked(true);
                middleButton.setChecked(false);
                fastButton.setChecked(false);
                break;
            case 3:
                slowButton.setChecked(false);
                middleButton.setChecked(true);
                fastButton.setChecked(false);
                break;
            case 4:
                slowButton.setChecked(false);
                middleButton.setChecked(false);
                fastButton.setChecked(true);
                break;
        }

        // Text color (cases 5-10) and start/stop (case 29)
        switch (textColorId) {
            // Every case sets all seven buttons, so for codes 5-10 and 29 exactly one of the six
            // text colors or the start/stop button ends up checked.
            case 5:
                whiteTextButton.setChecked(true);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                startOrStopButton.setChecked(false);
                break;
            case 6:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(true);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                startOrStopButton.setChecked(false);
                break;
            case 7:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(true);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                startOrStopButton.setChecked(false);
                break;
            case 8:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(true);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                startOrStopButton.setChecked(false);
                break;
            case 9:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(true);
                blueTextButton.setChecked(false);
                startOrStopButton.setChecked(false);
                break;
            case 10:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(true);
                startOrStopButton.setChecked(false);
                break;
            // Reached only after the start/stop branch of onCheckedChanged has saved 29 over the
            // text color preference.
            case 29:
                whiteTextButton.setChecked(false);
                blackTextButton.setChecked(false);
                redTextButton.setChecked(false);
                yellowTextButton.setChecked(false);
                greenTextButton.setChecked(false);
                blueTextButton.setChecked(false);
                startOrStopButton.setChecked(true);
                break;
        }

        // Background color / impression (cases 11-16)
        switch (colorId) {
            // Example: a saved impression id of 14 checks only redBackgroundButton, the button
            // whose case saved 14.
            case 11:
                blueBackgroundButton.setChecked(true);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 12:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(true);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 13:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(true);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 14:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(true);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(false);
                break;
            case 15:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(true);
                whiteBackgroundButton.setChecked(false);
                break;
            case 16:
                blueBackgroundButton.setChecked(false);
                greenBackgroundButton.setChecked(false);
                yellowBackgroundButton.setChecked(false);
                redBackgroundButton.setChecked(false);
                blackBackgroundButton.setChecked(false);
                whiteBackgroundButton.setChecked(true);
                break;
        }

        // Word size (cases 17-21)
        switch (sizeId) {
            // Text size codes run 17-21, from smallTextSizeButton to judaTextSizeButton.
            case 17:
                smallTextSizeButton.setChecked(true);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(false);
                break;
            case 18:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(true);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(false);
                break;
            case 19:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(true);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(false);
                break;
            case 20:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(true);
                judaTextSizeButton.setChecked(false);
                break;
            case 21:
                smallTextSizeButton.setChecked(false);
                middleTextSizeButton.setChecked(false);
                bigTextSizeButton.setChecked(false);
                mostTextSizeButton.setChecked(false);
                judaTextSizeButton.setChecked(true);
                break;
        }

        // Font (cases 25-27)
        switch (fontId) {
            // Font codes 25-27 are the values font1 to font3 save through setZitiId.
            case 25:
                font1Button.setChecked(true);
                font2Button.setChecked(false);
                font3Button.setChecked(false);
                break;
            case 26:
                font1Button.setChecked(false);
                font2Button.setChecked(true);
                font3Button.setChecked(false);
                break;
            case 27:
                font1Button.setChecked(false);
                font2Button.setChecked(false);
                font3Button.setChecked(true);
                break;
        }

        // Background image (cases 22-24)
        switch (bgId) {
            // Code 28 has no case here, so when 28 is the saved background id none of the three
            // background buttons is checked.
            case 22:
                bgButton1.setChecked(true);
                bgButton2.setChecked(false);
                bgButton3.setChecked(false);
                break;
            case 23:
                bgButton1.setChecked(false);
                bgButton2.setChecked(true);
                bgButton3.setChecked(false);
                break;
            case 24:
                bgButton1.setChecked(false);
                bgButton2.setChecked(false);
                bgButton3.setChecked(true);
                break;
        }
    }

    /**
     * Opens the popup across the bottom of the activity's decor view and dims the activity window
     * behind it. The context given to the constructor must be an Activity, or the cast fails. A
     * fresh DismissAlphaHandler is installed on each call, replacing the previous one.
     */
    public void show() {
        Activity activity = (Activity) context;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable lets the popup react to outside touches and the back key
        // on older platform versions; an empty BitmapDrawable draws nothing.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setAnimationStyle(R.style.Animation);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The popup has its own window, so lowering the activity window's alpha dims only what
        // lies behind it.
        setWindowAlpha(0.65f, activity);
        // On dismiss, full opacity comes back after a short delay rather than at once;
        // DismissAlphaHandler schedules it.
        setOnDismissListener(new DismissAlphaHandler(this, activity));
        // Re-checks history on every open, so rows added or deleted since construction show or
        // hide the list, title and remove button; a new adapter is built each time.
        if (LitePal.findAll(BarragePal.class).size() > 0) {
            historyRecycler.setLayoutManager(layoutManager);
            historyAdapter = new HistoryAdapter(context);
            historyAdapter.setClickListener(this);
            historyRecycler.setAdapter(historyAdapter);
            historyRecycler.setVisibility(View.VISIBLE);
            historyTitle.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            historyRecycler.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            removeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current window attributes, changes only alpha and writes them back, since the
     * change takes effect only through setAttributes; 1.0 is fully opaque and show() uses 0.65 to
     * dim.
     */
    public void setWindowAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Until this is called, radio changes return early in onCheckedChanged without saving
     * anything.
     */
    public void setSettingsListener(SettingsListener listener) {
        this.settingsListener = listener;
    }

    /**
     * The history row's id is forwarded unchanged.
     */
    @Override
    public void onHistoryClick(int id) {
        settingsListener.onHistoryPicked(id);
    }

    /**
     * Receives the setting codes listed on the class, and history row ids from HistoryAdapter.
     */
    public interface SettingsListener {
        void onHistoryPicked(int id);
        /**
         * pickedSetting is one of the codes 0-29 listed on the class; onHistoryPicked receives a
         * history row id instead.
         */
        void onSettingPicked(int pickedSetting);
    }
}

/*
 * Runs a full-screen scrolling text display. Text typed into the edit field is saved to
 * preferences and shown by the scrolling view. A settings popup, a picked image and stored
 * preferences set its size, speed, direction, colours, font and background. onCreate binds the
 * views, starts the scroll and, if storage permission is already held, sets up speech synthesis.
 * onResume and onRestart reapply the stored settings through applySettings, while onPause restores
 * brightness, releases the screen controller and stops speech. Static flags in BarrageFlags hold
 * the playing and direction state that these methods read and write.
 */
package com.vallelia.barrage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.dotools.privacy.FeedBackActivity;
import com.dotools.privacy.PraiseDialog;
import com.dotools.umlibrary.UMPostUtils;
import com.dtbus.ggs.KGSManager;
import com.vallelia.barrage.bean.BarragePal;
import com.vallelia.barrage.flags.BarrageFlags;
import com.vallelia.barrage.screen.BrightnessHelper;
import com.vallelia.barrage.screen.ScreenController;
import com.vallelia.barrage.ui.AssetCopier;
import com.vallelia.barrage.ui.BaiduTtsSpeaker;
import com.vallelia.barrage.ui.InitConfig;
import com.vallelia.barrage.ui.TtsService;
import com.vallelia.barrage.ui.TtsSpeaker;
import com.vallelia.barrage.ui.UiMessageListener;
import com.vallelia.barrage.util.AnimHelper;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.barrage.util.GlobalConfig;
import com.vallelia.barrage.view.BarrageSettingsPopup;
import com.vallelia.barrage.view.BarrageView;
import com.vallelia.dlmgr.common.LogHelper;
import com.idoabout.body.AboutActivity;
import com.sydo.appwall.AppWallActivity;
import com.sydo.appwall.AppWallConfig;
import com.syido.marquee.R;
import com.tools.permissions.library.PermissionsManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

/**
 * Serves as its own click listener, as the receiver of settings-popup choices (onHistoryPicked,
 * onSettingPicked) and as the permission callback target, so all three flows end up in this class.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BarrageSettingsPopup.SettingsListener, PermissionsManager.PermissionCallbacks {

    @BindView(R.id.textViewScroll)
    BarrageView textViewScroll;
    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.marquee_layout)
    RelativeLayout marqueeLayout;
    @BindView(R.id.start_or_stop_img)
    ImageView startOrStopImg;
    @BindView(R.id.control_layout)
    LinearLayout controlLayout;
    @BindView(R.id.control_play_layout)
    LinearLayout controlPlayLayout;
    @BindView(R.id.play_or_pause_img)
    ImageView playOrPauseImg;
    @BindView(R.id.refresh_img)
    ImageView refreshImg;
    @BindView(R.id.setting_img)
    ImageView settingImg;
    @BindView(R.id.sound_img)
    ImageView soundImg;
    @BindView(R.id.about_img)
    ImageView aboutImg;
    @BindView(R.id.img_appwall)
    ImageView appWallImg;
    /**
     * True while the control bars are visible. The single-tap handler reads it to choose between
     * showControls and hideControls, and those methods keep it in step.
     */
    private boolean controlsShown = false;
    /**
     * True while the text is scrolling. On a press of the start/stop button, true stops the scroll
     * through message 21 and false resumes it through message 22.
     */
    private boolean isScrolling = true;
    /**
     * Storage permissions gate speech. onCreate initialises TTS only when they are held, and the
     * play button requests them under request code 111.
     */
    private String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Recording plus storage permissions, requested under code 222 by the sound button before
     * AmplificationActivity opens.
     */
    private String[] audioPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    BarrageSettingsPopup settingsDialog;
    private GestureDetector gestureDetector;
    /**
     * Latest field content captured by the text watcher. The done action and saveTextToHistory
     * read it, and it is null until the field is first edited.
     */
    Editable inputText;
    ScreenController screenController;
    /**
     * Created in onCreate and restored in onPause, which undoes brightness changes made while the
     * screen was shown.
     */
    private BrightnessHelper.BrightnessState brightnessState;
    //语音合成
    protected String ttsModelName = "X";
    protected TtsMode ttsMode = TtsMode.MIX;
    protected TtsSpeaker speaker;
    Boolean isInitSuccess = false;
    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Static, so it outlives this instance. initHandler sets it when the speaker reports
     * INIT_SUCCESS.
     */
    static boolean ttsInitialized;
    Random random = new Random();
    /**
     * Candidate end colours for the random gradient. random.nextInt(4) yields an index from 0 to
     * 3; an index of 2, for example, gives "#54FD90".
     */
    String[] colorPalette = {"#D43056", "#FFE153", "#54FD90", "#46deff"};

    /**
     * 屏蔽系统字体影响
     */
    @Override
    public Resources getResources() {
        // When the user's fontScale is not 1, setToDefaults resets every configuration field,
        // fontScale included, before updateConfiguration. Text sizes then ignore the system font
        // setting. With fontScale already at 1 the resources are returned unchanged.
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * when system configuration changed
     * also force font scale to 1.0f
     * @param newConfig configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets the scale on the activity's resources before the
        // superclass handles the new configuration.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks up the views in
        // the inflated layout. Binding must come before initListeners, which uses editText.
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);

        initListeners();
        settingsDialog = new BarrageSettingsPopup(this);
        settingsDialog.setSettingsListener(this);
        screenController = new ScreenController();
        screenController.initialize(this);
        // Acquired here and released in onPause.
        screenController.acquire();
        brightnessState = BrightnessHelper.create(this);
        textViewScroll.start();

        // Without storage permission, speaker stays null until onPermissionsGranted receives code
        // 111 and calls initTts.
        if (PermissionsManager.getInstance().hasPermissions(this, storagePermissions)) {
            initTts();
        }
        // The app-wall singleton is configured before its activity starts, and the click is then
        // reported as an analytics event with a name field.
        appWallImg.setOnClickListener(v -> {
            //配置自定义数据
            AppWallConfig mConfig = AppWallConfig.Companion.getInstance();
            mConfig.setTitle("推荐列表");
            mConfig.setTitleBackgroundColor("#ffffff");
            mConfig.setTitleTextColor("#000000");
            mConfig.setBackIcon(com.vallelia.dlmgr.R.drawable.dlg_back_normal);
            startActivity(new Intent(this, AppWallActivity.class));
            Map<String, String> map = new HashMap<>();
            map.put("name", "setting_banner");
            UMPostUtils.INSTANCE.onEventMap(this, "app_wall_entrance_click", map);
        });
    }

    /**
     * Builds the synthesizer parameters, which also copies the model assets, and wraps them with a
     * listener that posts init callbacks to initHandler. TtsService is given a handler that only
     * logs its result. The speaker is created last; until then speaker is null.
     */
    protected void initTts() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        InitConfig initConfig;

        // initHandler receives the init callbacks; what == INIT_SUCCESS marks synthesis as ready.
        UiMessageListener listener = new UiMessageListener(initHandler);

        // buildTtsParams copies model files from assets as a side effect, so this call can touch
        // storage.
        Map<String, String> params = buildTtsParams();

        // 语音合成的 appId、appKey、secretKey
        initConfig = new InitConfig("YOUR_APP_ID", "YOUR_APP_KEY", "YOUR_SECRET_KEY", ttsMode, params, listener);

        // The application context lets the shared service outlive this activity.
        TtsService ttsService = TtsService.getInstance(getApplicationContext());
        ttsService.request(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // MSG_RESULT carries the TtsService itself in obj; its result is read while
                // holding the service's lock.
                if (msg.what == TtsService.MSG_RESULT) {
                    TtsService service = (TtsService) msg.obj;
                    synchronized (service) {
                        String text = service.result();
                        logResult(text);
                    }
                }
            }
        });

        // The speaker reports readiness through initHandler, which shows the play icon and sets
        // ttsInitialized.
        speaker = new BaiduTtsSpeaker(this, initConfig, initHandler);
    }

    /**
     * Every diagnostic in this class goes through here at error level under one tag.
     */
    private void logResult(String message) {
        LogHelper.e("joker", message);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 222 comes from the sound button and opens the recorder screen at once. Code 111
        // comes from the play button and only initialises TTS, so the user presses play again to
        // hear speech.
        if (requestCode == 222) {
            startActivity(new Intent(this, AmplificationActivity.class));
        } else if (requestCode == 111) {
            initTts();
        }

    }


    /**
     * Nothing happens on denial. Pressing the button again asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionsManager decide which of onPermissionsGranted or
        // onPermissionsDenied to call.
        PermissionsManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored settings on every return to the foreground, so changes made on
        // other screens show up.
        applySettings();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Reads every stored display preference and pushes it into the scroll view and background
     * layout, then redraws the stored text. It runs from both onResume and onRestart.
     */
    private void applySettings() {
        // Shows the stop icon, which is the icon the start/stop button displays while scrolling.
        playOrPauseImg.setVisibility(View.VISIBLE);
        startOrStopImg.setVisibility(View.VISIBLE);
        startOrStopImg.setBackgroundResource(R.drawable.stop_scroll);

        textViewScroll.setmTextSize(BarragePrefs.getWordsize(this));
        textViewScroll.setmDirection(BarragePrefs.getDircention(this));
        textViewScroll.setSepX(BarragePrefs.getSpeed(this));
        textViewScroll.setmTextColor(Color.parseColor(BarragePrefs.getTextcolor(this)));

        // A new end colour is drawn on each call, so with random gradient on, the gradient can
        // change colour on every resume.
        if (BarragePrefs.isRandomGradient(this)) {
            int randomIndex = random.nextInt(colorPalette.length);
            int randomColor = Color.parseColor(colorPalette[randomIndex]);
            int textColor = Color.parseColor(BarragePrefs.getTextcolor(this));
            textViewScroll.applyGradient(textColor, randomColor);
        }

        // Picture ids 22 to 24 map to bg1 to bg3. Any other id, such as 28 stored for a picked
        // image, leaves the current background in place.
        if (BarragePrefs.isPicture(this)) {
            if (BarragePrefs.getBgId(this) == 22) {
                marqueeLayout.setBackgroundResource(R.drawable.bg1);
            } else if (BarragePrefs.getBgId(this) == 23) {
                marqueeLayout.setBackgroundResource(R.drawable.bg2);
            } else if (BarragePrefs.getBgId(this) == 24) {
                marqueeLayout.setBackgroundResource(R.drawable.bg3);
            }
        } else {
            marqueeLayout.setBackgroundColor(Color.parseColor(BarragePrefs.getImpression(this)));
        }
        // Font ids 25 to 27 are stored by the settings popup, as in onSettingPicked.
        int fontId = BarragePrefs.getZitiId(this);
        // Id 26 selects textz.ttf and id 27 selects testp.ttf. Any other id, 25 included, falls
        // back to the default typeface.
        textViewScroll.setTypeface(fontId == 26 ? Typeface.createFromAsset(getAssets(), "fonts/textz.ttf")
                : fontId == 27 ? Typeface.createFromAsset(getAssets(), "fonts/testp.ttf") : Typeface.DEFAULT);

        refreshImg.setBackgroundResource(R.drawable.main_refresh);
        // The play icon shows while speech is running, and the pause icon otherwise.
        if (BarrageFlags.isPlaying) {
            playOrPauseImg.setBackgroundResource(R.drawable.main_play);
        } else {
            playOrPauseImg.setBackgroundResource(R.drawable.main_pause);
        }

        soundImg.setBackgroundResource(R.drawable.sound_click);
        aboutImg.setBackgroundResource(R.drawable.about);
        // A stored direction of 1 means upward. Any other value is treated as not upward.
        if (BarragePrefs.getDircention(this) == 1) {
            BarrageFlags.directionUp = true;
        } else {
            BarrageFlags.directionUp = false;
        }
        // Run last so the text is drawn with the direction, size and font set above.
        refreshBarrageText();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        textViewScroll.start();
        // The scroll runs again, as the icon that applySettings sets shows.
        isScrolling = true;
        applySettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Restores brightness that showControls or hideControls changed.
        brightnessState.restore();
        UMPostUtils.INSTANCE.onActivityPause(this);
        screenController.release();
        // stopTts clears BarrageFlags.isPlaying, so the next applySettings shows the pause icon.
        stopTts();
        // Removes pending scrollHandler messages whose code is 0.
        scrollHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the view's own scrolling, which was started in onCreate or onRestart.
        textViewScroll.stop();
        screenController = null;
    }

    private void initListeners() {
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects the whole text so that typing replaces it.
                Selection.selectAll(editText.getText());
            }
        });

        // Each callback first redraws from the stored text and then stores the field text, so the
        // display trails by one callback. When the field is cleared, onTextChanged stores "". The
        // refresh in afterTextChanged then finds it empty, shows and stores the prompt, and
        // afterTextChanged stores "" again: the preference ends empty while the prompt is
        // displayed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputText = (Editable) s;

                refreshBarrageText();
                // Text containing an emoji raises a toast and is not stored, so the preference
                // keeps the last emoji-free text.
                if (containsEmoji("" + inputText)) {
                    Toast.makeText(MainActivity.this, "暂不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                }
                if (!containsEmoji("" + inputText)) {
                    BarragePrefs.setText(MainActivity.this, inputText + "");
                    logResult(BarragePrefs.getText(MainActivity.this));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputText = (Editable) s;
                refreshBarrageText();
                if (containsEmoji("" + inputText)) {
                    Toast.makeText(MainActivity.this, "暂不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                }
                if (!containsEmoji("" + inputText)) {
                    BarragePrefs.setText(MainActivity.this, inputText + "");
                    logResult(BarragePrefs.getText(MainActivity.this));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputText = s;
                refreshBarrageText();
                if (containsEmoji("" + inputText)) {
                    Toast.makeText(MainActivity.this, "暂不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                }
                if (!containsEmoji("" + inputText)) {
                    BarragePrefs.setText(MainActivity.this, inputText + "");
                    logResult(BarragePrefs.getText(MainActivity.this));
                }
            }
        });
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard. Emoji-free text is then saved to history through
                // message 2, spoken again from the start if speech is on, and redrawn.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (!containsEmoji("" + inputText)) {
                        // Message 2 makes scrollHandler call saveTextToHistory.
                        scrollHandler.sendEmptyMessage(2);
                        if (BarrageFlags.isPlaying) {
                            stopTts();
                            speakText(inputText + "");
                        }
                        refreshBarrageText();
                    }
                    return true;
                }
                return false;
            }
        });
        // onTouchEvent feeds touches to the detector. A confirmed single tap, one not followed by
        // a second tap, toggles the control bars. Long press and double tap keep the default
        // behaviour.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (controlsShown) {
                    hideControls();
                } else {
                    showControls();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        });
    }

    /**
     * Request code 1 is matched in onActivityResult, where the picked image becomes the
     * background.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    // From KitKat, picked items can be document URIs that need provider-specific
                    // parsing. Older versions are queried directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        loadImageFromDocument(data);
                    } else {
                        loadImageFromIntent(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void loadImageFromDocument(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Media document ids have the form "type:rowId". For "image:42", for example, the
        // selection becomes "_id=42" against external images.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Downloads document ids are numeric, or on newer versions "raw:" followed by the
                // file's path, or "msf:" followed by its media row id.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else {
                    Uri contentUri = docId.startsWith("msf:")
                            ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4)))
                            : ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        setBackgroundImage(imagePath);
    }

    private void loadImageFromIntent(Intent data) {
        Uri uri = data.getData();
        String imagePath = queryImagePath(uri, null);
        setBackgroundImage(imagePath);
    }

    /**
     * Returns the DATA column of the first row. It returns null when the query returns no cursor
     * or no rows, and the cursor is closed in both cases.
     */
    private String queryImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A non-null path is decoded and set as the background, and the picture flag and id 28 are
     * stored. A null path only shows a toast.
     */
    private void setBackgroundImage(String imagePath) {
        if (imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            marqueeLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            // Picture flag with id 28 (not 22 to 24): applySettings leaves this image in place.
            BarragePrefs.setPicture(this, true);
            BarragePrefs.setBgId(this, 28);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty stored text is replaced by the prompt, which is also stored. Reads after this see the
     * prompt until the field is edited.
     */
    private void refreshBarrageText() {
        if (BarragePrefs.getText(MainActivity.this).isEmpty()) {
            textViewScroll.showMessage("LED弹幕,请在下方输入框输入内容", BarrageFlags.directionUp);
            BarragePrefs.setText(MainActivity.this, "LED弹幕,请在下方输入框输入内容");
        } else {
            textViewScroll.showMessage(BarragePrefs.getText(MainActivity.this), BarrageFlags.directionUp);
        }
    }

    /**
     * The flag is cleared before stop is called, so it is false even when stop throws, for example
     * while speaker is still null. The empty catch absorbs the exception.
     */
    private void stopTts() {
        BarrageFlags.isPlaying = false;
        try {
            speaker.stop();
        } catch (Exception e) {
        }
    }

    /**
     * isPlaying is set true first, so the check inside the try holds. When a speaker exists, speak
     * is called 100 times in a row with the text, or with the prompt when the text is empty.
     * Without a speaker nothing is spoken, but the flag stays true.
     */
    private void speakText(String text) {
        BarrageFlags.isPlaying = true;
        try {
            if (BarrageFlags.isPlaying) {
                if (speaker != null) {
                    for (int i = 0; i < 100; i++) {
                        if (text.isEmpty()) {
                            speaker.speak("LED弹幕,请在下方输入框输入内容");
                        } else {
                            speaker.speak(text);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("joker", e.toString());
        }
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread that builds the
     * activity. Only INIT_SUCCESS is acted on.
     */
    Handler initHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == BaiduTtsSpeaker.INIT_SUCCESS) {
                logResult("INIT_SUCCESS");
                playOrPauseImg.setVisibility(View.VISIBLE);
                ttsInitialized = true;

            }
        }
    };

    /**
     * Every value goes to the synthesizer as a string. The model file entries are added only when
     * copyAssets succeeds.
     */
    protected Map<String, String> buildTtsParams() {
        Map<String, String> params = new HashMap<String, String>();
        // 设置在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "3");
        // 设置合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "5");
        // 设置合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "3");
        // 设置合成的音调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        AssetCopier copyHelper = copyAssets(ttsModelName);
        // A failed copy leaves the model files unset; the configuration check then reports them.
        if (copyHelper != null) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, copyHelper.textModelFile());
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, copyHelper.speechModelFile());
        }
        return params;
    }

    /**
     * Returns null after logging an IOException, so callers must check for null before using the
     * copied file paths.
     */
    protected AssetCopier copyAssets(String ttsModelName) {
        AssetCopier copier = null;
        try {
            copier = new AssetCopier(this, ttsModelName);
        } catch (IOException e) {
            e.printStackTrace();
            logResult("【error】:copy files from assets failed." + e.getMessage());
        }
        return copier;
    }

    /**
     * Matches surrogate pairs for code points U+1F000 to U+1F7FF and single chars U+2600 to
     * U+27FF. The pattern is compiled on each call, and find reports any match anywhere in the
     * text.
     */
    public boolean containsEmoji(String source) {
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        return m.find();
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isDayPassed(Context context) {
        if (GlobalConfig.getPraiseMillis(context) == 0)
            return true;
        Date dateSaved = new Date(GlobalConfig.getPraiseMillis(context));
        Date tempDate = new Date();//当前日期
        Calendar c1 = Calendar.getInstance();
        c1.setTime(tempDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(dateSaved);
        if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
            return true;
        } else if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) {
                return true;
            } else if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
                if (c1.get(Calendar.DATE) > c2.get(Calendar.DATE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Codes 2, 21 and 22 save the text to history, stop the scroll and start it. Code 4 and other
     * codes do nothing. showControls also posts its delayed app-wall runnable here.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    saveTextToHistory();
                    break;
                case 4:
                    break;
                case 21:
                    textViewScroll.stop();
                    break;
                case 22:
                    textViewScroll.start();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Compares each row's text for an exact match and does not stop at the first hit.
     * LitePal.findAll appears in both the loop condition and the body, so every pass loads the
     * full table.
     */
    public boolean hasSavedText(String text) {
        boolean found = false;
        for (int i = 0; i < LitePal.findAll(BarragePal.class).size(); i++) {
            BarragePal model = LitePal.findAll(BarragePal.class).get(i);
            String content = model.getTxt();
            if (text.equals(content)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * The analytics event is sent for every call, even for empty text. A row is saved only for
     * non-null, non-empty text that is not already stored, so history holds each text once.
     */
    private void saveTextToHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("result", inputText + "");
        UMPostUtils.INSTANCE.onEventMap(this, "scan_success", map);
        if (inputText != null && !hasSavedText(inputText.toString()) && !inputText.toString().isEmpty()) {
            BarragePal pal = new BarragePal();
            pal.setTxt(inputText + "");
            pal.save();
        }
    }

    /**
     * Animations are attached before the views become visible so they play on showing. Brightness
     * drops to 85 while the controls are shown and returns to 230 in hideControls. The app-wall
     * entry appears after 400 ms only when the KGSManager status check returns true.
     */
    private void showControls() {
        controlLayout.setAnimation(AnimHelper.showControlAnimation());
        controlPlayLayout.setAnimation(AnimHelper.showPlayAnimation());
        controlLayout.setVisibility(View.VISIBLE);
        controlPlayLayout.setVisibility(View.VISIBLE);
        controlsShown = true;
        ScreenController.setBrightness(this, 85);
        // 按开关状态决定是否显示应用推荐入口
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getGJX(), this)) {
            scrollHandler.postDelayed(() -> appWallImg.setVisibility(View.VISIBLE), 400);
        } else {
            appWallImg.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the control bars and the app-wall icon, and also closes the soft keyboard that may
     * have been opened for the edit field.
     */
    private void hideControls() {
        controlLayout.setAnimation(AnimHelper.hideControlAnimation());
        controlPlayLayout.setAnimation(AnimHelper.hidePlayAnimation());
        controlLayout.setVisibility(View.GONE);
        controlPlayLayout.setVisibility(View.GONE);
        appWallImg.setVisibility(View.GONE);
        controlsShown = false;
        ScreenController.setBrightness(this, 230);
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onHistoryPicked(int id) {
        BarragePal pal = LitePal.find(BarragePal.class, id);
        String text = pal.getTxt();
        textViewScroll.showMessage(text, BarrageFlags.directionUp);
        BarragePrefs.setText(this, text);
        if (BarrageFlags.isPlaying) {
            stopTts();
            speakText(text);
        }
    }

    @Override
    public void onSettingPicked(int id) {
        switch (id) {
            case 0:
                // The flag is set before refreshBarrageText, because the redraw reads it for the
                // direction.
                BarrageFlags.directionUp = true;
                refreshBarrageText();
                UMPostUtils.INSTANCE.onEvent(this, "up");
                textViewScroll.setmDirection(1);
                BarragePrefs.setDircention(this, 1);
                break;
            case 1:
                UMPostUtils.INSTANCE.onEvent(this, "down");
                BarrageFlags.directionUp = false;
                refreshBarrageText();
                textViewScroll.setmDirection(0);
                BarragePrefs.setDircention(this, 0);
                break;
            case 2:
                UMPostUtils.INSTANCE.onEvent(this, "speed_slow");
                textViewScroll.setSepX(10);
                BarragePrefs.setSpeed(this, 10);
                break;
            case 3:
                UMPostUtils.INSTANCE.onEvent(this, "speed_mid");
                textViewScroll.setSepX(20);
                BarragePrefs.setSpeed(this, 20);
                break;
            case 4:
                UMPostUtils.INSTANCE.onEvent(this, "speed_fast");
                textViewScroll.setSepX(35);
                BarragePrefs.setSpeed(this, 35);
                break;
            case 5:
                BarragePrefs.setRandomGradient(MainActivity.this, false);
                UMPostUtils.INSTANCE.onEvent(this, "letter_color1");
                // Giving applyGradient the same start and end colour draws a solid colour. The
                // random-gradient flag is cleared so applySettings does not reroll it.
                textViewScroll.applyGradient(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                BarragePrefs.setTextcolor(this, "#ffffff");
                break;
            case 6:
                BarragePrefs.setRandomGradient(MainActivity.this, false);
                UMPostUtils.INSTANCE.onEvent(this, "letter_color2");
                textViewScroll.applyGradient(Color.parseColor("#000000"), Color.parseColor("#000000"));
                BarragePrefs.setTextcolor(this, "#000000");
                break;
            case 7:
                BarragePrefs.setRandomGradient(MainActivity.this, false);
                UMPostUtils.INSTANCE.onEvent(this, "letter_color3");
                textViewScroll.applyGradient(Color.parseColor("#CC0033"), Color.parseColor("#CC0033"));
                BarragePrefs.setTextcolor(this, "#CC0033");
                break;
            case 8:
                BarragePrefs.setRandomGradient(MainActivity.this, false);
                UMPostUtils.INSTANCE.onEvent(this, "letter_color4");
                textViewScroll.applyGradient(Color.parseColor("#FFDB33"), Color.parseColor("#FFDB33"));
                BarragePrefs.setTextcolor(this, "#FFDB33");
                break;
            case 9:
                BarragePrefs.setRandomGradient(MainActivity.this, false);
                UMPostUtils.INSTANCE.onEvent(this, "letter_color5");
                textViewScroll.applyGradient(Color.parseColor("#23FF71"), Color.parseColor("#23FF71"));
                BarragePrefs.setTextcolor(this, "#23FF71");
                break;
            case 10:
                BarragePrefs.setRandomGradient(MainActivity.this, false);
                UMPostUtils.INSTANCE.onEvent(this, "letter_color6");
                textViewScroll.applyGradient(Color.parseColor("#2525FA"), Color.parseColor("#2525FA"));
                BarragePrefs.setTextcolor(this, "#2525FA");
                break;
            case 11:
                UMPostUtils.INSTANCE.onEvent(this, "back_color1");
                // Clearing the picture flag makes applySettings use the stored colour instead of a
                // background image.
                BarragePrefs.setPicture(MainActivity.this, false);
                marqueeLayout.setBackgroundColor(Color.parseColor("#2525FA"));
                BarragePrefs.setImpression(this, "#2525FA");
                break;
            case 12:
                UMPostUtils.INSTANCE.onEvent(this, "back_color2");
                BarragePrefs.setPicture(MainActivity.this, false);
                marqueeLayout.setBackgroundColor(Color.parseColor("#23FF71"));
                BarragePrefs.setImpression(this, "#23FF71");
                break;
            case 13:
                UMPostUtils.INSTANCE.onEvent(this, "back_color3");
                BarragePrefs.setPicture(MainActivity.this, false);
                marqueeLayout.setBackgroundColor(Color.parseColor("#FFDB33"));
                BarragePrefs.setImpression(this, "#FFDB33");
                break;
            case 14:
                UMPostUtils.INSTANCE.onEvent(this, "back_color4");
                BarragePrefs.setPicture(MainActivity.this, false);
                marqueeLayout.setBackgroundColor(Color.parseColor("#CC0033"));
                BarragePrefs.setImpression(this, "#CC0033");
                break;
            case 15:
                UMPostUtils.INSTANCE.onEvent(this, "back_color5");
                BarragePrefs.setPicture(MainActivity.this, false);
                marqueeLayout.setBackgroundColor(Color.parseColor("#000000"));
                BarragePrefs.setImpression(this, "#000000");
                break;
            case 16:
                UMPostUtils.INSTANCE.onEvent(this, "back_color6");
                BarragePrefs.setPicture(MainActivity.this, false);
                marqueeLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                BarragePrefs.setImpression(this, "#ffffff");
                break;
            case 17:
                UMPostUtils.INSTANCE.onEvent(this, "letter_size1");
                textViewScroll.setmTextSize(300f);
                BarragePrefs.setWordsize(MainActivity.this, 300);
                refreshBarrageText();
                break;
            case 18:
                UMPostUtils.INSTANCE.onEvent(this, "letter_size2");
                textViewScroll.setmTextSize(400f);
                BarragePrefs.setWordsize(MainActivity.this, 400);
                refreshBarrageText();
                break;
            case 19:
                UMPostUtils.INSTANCE.onEvent(this, "letter_size3");
                textViewScroll.setmTextSize(500f);
                BarragePrefs.setWordsize(MainActivity.this, 500);
                refreshBarrageText();
                break;
            case 20:
                UMPostUtils.INSTANCE.onEvent(this, "letter_size4");
                textViewScroll.setmTextSize(600f);
                BarragePrefs.setWordsize(MainActivity.this, 600);
                refreshBarrageText();
                break;
            case 21:
                UMPostUtils.INSTANCE.onEvent(this, "letter_size5");
                textViewScroll.setmTextSize(700f);
                BarragePrefs.setWordsize(MainActivity.this, 700);
                refreshBarrageText();
                break;
            case 22:
                // Only the picture flag is saved here. applySettings chooses the image from the
                // stored background id.
                marqueeLayout.setBackgroundResource(R.drawable.bg1);
                UMPostUtils.INSTANCE.onEvent(this, "bgp1");
                BarragePrefs.setPicture(MainActivity.this, true);
                break;
            case 23:
                marqueeLayout.setBackgroundResource(R.drawable.bg2);
                UMPostUtils.INSTANCE.onEvent(this, "bgp2");
                BarragePrefs.setPicture(MainActivity.this, true);
                break;
            case 24:
                marqueeLayout.setBackgroundResource(R.drawable.bg3);
                UMPostUtils.INSTANCE.onEvent(this, "bgp3");
                BarragePrefs.setPicture(MainActivity.this, true);
                break;
            case 25:
                Typeface typeface = Typeface.DEFAULT;
                // The popup saves the font id, which applySettings reads back.
                textViewScroll.setTypeface(typeface);
                refreshBarrageText();
                UMPostUtils.INSTANCE.onEvent(this, "font1");
                break;
            case 26:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/textz.ttf");
                textViewScroll.setTypeface(typeface);
                refreshBarrageText();
                UMPostUtils.INSTANCE.onEvent(this, "font2");
                break;
            case 27:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/testp.ttf");
                textViewScroll.setTypeface(typeface);
                refreshBarrageText();
                UMPostUtils.INSTANCE.onEvent(this, "font3");
                break;
            case 28:
                // The choice takes effect in onActivityResult, which stores background id 28.
                openImagePicker();
                break;
            case 29:
                // The stored text colour becomes the gradient start and a random palette colour
                // the end. The saved flag makes each applySettings pick a new end colour.
                int randomIndex = random.nextInt(colorPalette.length);
                int randomColor = Color.parseColor(colorPalette[randomIndex]);
                int textColor = Color.parseColor(BarragePrefs.getTextcolor(this));

                textViewScroll.applyGradient(textColor, randomColor);
                BarragePrefs.setRandomGradient(this, true);
                break;
        }
    }

    @Override
    @OnClick({R.id.play_or_pause_img, R.id.refresh_img, R.id.setting_img, R.id.sound_img, R.id.start_or_stop_img})
    public void onClick(View v) {
        // The start/stop, play, refresh, settings and sound buttons come here through the @OnClick
        // binding.
        switch (v.getId()) {
            case R.id.start_or_stop_img:
                // Stopping and starting go through scrollHandler messages 21 and 22 rather than
                // direct calls on the view.
                if (isScrolling) {
                    isScrolling = false;
                    startOrStopImg.setBackgroundResource(R.drawable.start_scroll);
                    scrollHandler.sendEmptyMessage(21);
                } else {
                    startOrStopImg.setBackgroundResource(R.drawable.stop_scroll);
                    scrollHandler.sendEmptyMessage(22);
                    isScrolling = true;
                }
                UMPostUtils.INSTANCE.onEvent(this, "pause_click");
                break;
            case R.id.play_or_pause_img:
                // Without storage permission, the request is made under code 111 and the press is
                // otherwise ignored.
                if (!PermissionsManager.getInstance().hasPermissions(MainActivity.this, storagePermissions)) {
                    PermissionsManager.getInstance().requestPermissions(MainActivity.this, "语音播报需要存储权限，否则无法播放", 111, storagePermissions);
                    return;
                }
                // When speech is off, the stored text is spoken. When speech is on, it is stopped.
                // The icon is switched to match in both cases.
                if (!BarrageFlags.isPlaying) {
                    playOrPauseImg.setBackgroundResource(R.drawable.main_play);
                    speakText(BarragePrefs.getText(MainActivity.this));
                    logResult("play_or_pause_img:" + BarragePrefs.getText(MainActivity.this));
                    UMPostUtils.INSTANCE.onEvent(this, "machine_voice_click");
                } else {
                    playOrPauseImg.setBackgroundResource(R.drawable.main_pause);
                    stopTts();
                }
                // While praise is enabled, the dialog shows at most once per calendar day, and the
                // show time is saved. Feedback, confirm or the checked box turn praise off; cancel
                // leaves it on.
                if (GlobalConfig.isPraise(this)) {
                    if (isDayPassed(this)) {
                        PraiseDialog dialog = new PraiseDialog(this,
                                new PraiseDialog.Listener() {
                                    @Override
                                    public void onFeedback() {
                                        GlobalConfig.setPraise(MainActivity.this, false);
                                        startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        GlobalConfig.setPraise(MainActivity.this, false);
                                    }

                                    @Override
                                    public void onChecked(boolean checked) {
                                        if (checked) {
                                            GlobalConfig.setPraise(MainActivity.this, false);
                                        }
                                    }
                                });

                        dialog.show();
                        GlobalConfig.setPraiseMillis(this, System.currentTimeMillis());
                    }
                }
                break;
            case R.id.refresh_img:
                UMPostUtils.INSTANCE.onEvent(this, "refresh_click");
                // The text returns to its starting position. If speech is on, it restarts from the
                // beginning of the stored text.
                textViewScroll.resetPosition();
                if (BarrageFlags.isPlaying) {
                    stopTts();
                    speakText(BarragePrefs.getText(MainActivity.this));
                }
                break;
            case R.id.setting_img:
                // The check keeps the popup from being shown a second time.
                if (!settingsDialog.isShowing()) {
                    settingsDialog.show();
                }
                break;
            case R.id.sound_img:
                UMPostUtils.INSTANCE.onEvent(this, "fp_mic_click");
                // Without these permissions, the request is made under code 222, and a grant then
                // opens AmplificationActivity from onPermissionsGranted.
                if (!PermissionsManager.getInstance().hasPermissions(this, audioPermissions)) {
                    PermissionsManager.getInstance().requestPermissions(this, "录音功能需要录音与存储权限，请点击确定授权", 222, audioPermissions);
                    return;
                }
                startActivity(new Intent(MainActivity.this, AmplificationActivity.class));
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every touch that reaches the activity, and the default handling still
        // runs after it.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Bound separately from onClick and opens the about screen.
     */
    @OnClick(R.id.about_img)
    public void onViewClicked() {
        startActivity(new Intent(MainActivity.this, AboutActivity.class));
    }
}

/*
 * Runs the launch screen. It forces the default font scale and reports launch analytics. On the
 * first run it shows a privacy dialog, and agreeing initializes ads and asks for storage and phone
 * permissions before a splash ad loads. The ad loader is built in onCreate before anything can
 * call loadAd, and every ad outcome calls enterMain. enterMain and onResume share canEnterMain as
 * a two-step gate, so MainActivity opens only once an ad outcome has arrived and the activity has
 * resumed, in either order; onPause closes the gate again.
 */
package com.vallelia.barrage;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.common.util.ChannelUtils;
import app.common.util.FileOpener;

import butterknife.ButterKnife;

import com.dotools.privacy.PrivacyDialog;
import com.dotools.umlibrary.UMPostUtils;
import com.dtbus.ggs.KGSManager;
import com.vallelia.barrage.util.AdInitializer;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.news.splashlibrary.callback.SplashListener;
import com.vallelia.news.splashlibrary.loader.SplashLoader;
import com.vallelia.news.splashlibrary.loader.SplashLoaderBuilder;
import com.syido.marquee.R;
import com.tools.permissions.library.PermissionsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends FragmentActivity implements PermissionsManager.PermissionCallbacks {
    private FrameLayout adContainer;
    private SplashLoader adLoader;

    /**
     * Requested together on Android 6.0 and later; the ad loads whether they are granted or not.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * Keeps loadAd to one request, though it is reached from onCreate, the dialog and both
     * permission callbacks.
     */
    private boolean adRequested = false;
    private boolean isIconLaunch = true;

    /**
     * Two-step gate read and written by enterMain, onResume and onPause.
     */
    public boolean canEnterMain = false;


    private void initKgs() {
        KGSManager manager;
        // The listener ignores every outcome, so nothing here waits on the switch state.
        manager = new KGSManager(this, getPackageName(), ChannelUtils.getChannel(this), FileOpener.getVersionCode(this));
        manager.initSwitchState(new KGSManager.Listener() {
            @Override
            public void onSucess() {

            }

            @Override
            public void onResult() {

            }

            @Override
            public void onFailure() {

            }
        });

    }

    private void requestPermissions() {
        // Below Android 6.0 permissions are granted at install, so the ad loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance().hasPermissions(this, permissions)) {
                loadAd();
            } else {
                // 11 is the request code; the reply arrives through onRequestPermissionsResult.
                PermissionsManager.getInstance().requestPermissions(this, "", 11, permissions);
            }
        } else {
            loadAd();
        }
    }

    /**
     * The first call only opens the gate, and the second starts MainActivity. Trace: the first
     * onResume finds false and sets true, then a later onSuccess finds true and leaves. If an
     * outcome comes before that resume, enterMain sets true and onResume makes the second call.
     */
    private void enterMain() {
        if (canEnterMain) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            canEnterMain = true;
        }
    }


    private void loadAd() {
        if (!adRequested) {
            adRequested = true;
            adLoader.load();
        }

    }

    @Override
    public Resources getResources() {

        Resources resources = super.getResources();
        // setToDefaults resets every field of the new Configuration, fontScale to 1 among them, so
        // the system font size setting no longer scales this screen.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Reapplies the default scale before the superclass handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        loadAd();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        adContainer = findViewById(R.id.container);
        // showSplashAd has to run before loadAd, which is called later in this method or from the
        // dialog.
        initKgs();
        showSplashAd();
        if (getIntent() != null) {
            // The launch source defaults to the icon when the extra is absent and is only reported
            // to analytics.
            isIconLaunch = getIntent().getBooleanExtra("isIcon", true);
            Map<String, String> channelMap = new HashMap<>();
            if (isIconLaunch) {
                channelMap.put("splash", "isIcon");
            } else {
                channelMap.put("splash", "noIcon");
            }
            UMPostUtils.INSTANCE.onEventMap(this, "flash_show_in_app", channelMap);
            UMPostUtils.INSTANCE.onEvent(this, "splash_activity_create");
        }

        // The dialog shows while the stored flag is false. Agreeing stores true, so later launches
        // go straight to loadAd. Disagreeing stores false, so the dialog returns next time, and
        // the ad is not loaded from here.
        if (!BarragePrefs.isBarrageFirst(this)) {
            PrivacyDialog dialog = new PrivacyDialog(this, "1.手机设备信息：我们的产品集成友盟+SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）以提供统计分析服务，并通过安装列表以及地理位置校准报表数据准确性，提供基础反作弊能力。\n" +
                    "2.存储权限：为了弹幕功能可以正常使用，我们会申请存储权限。将弹幕信息存储在手机中。\n" +
                    "3.屏幕录制权限：弹幕生成GIF图片功能需要屏幕录制权限，如不授权将无法生成GIF。\n" +
                    "4.网络访问权限：用于获取当前网络状态。\n" +
                    "5.获取WiFi状态：用于获取WiFi状态判断网络质量。\n" +
                    "6.应用程序列表信息：穿山甲SDK和优汇量SDK需要该权限提升广告匹配精准率。");
            dialog.setCallback(new PrivacyDialog.Callback() {
                @Override
                public void onDisagree() {
                    BarragePrefs.setBarrageFirst(SplashActivity.this, false);
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this, false);

                }

                @Override
                public void onAgree() {
                    // Ad setup and the policy grant come before the permission request, which
                    // leads on to the ad.
                    AdInitializer.init(SplashActivity.this);
                    UMPostUtils.INSTANCE.submitPolicyGrant(SplashActivity.this, true);
                    BarragePrefs.setBarrageFirst(SplashActivity.this, true);
                    requestPermissions();
                }
            });
            dialog.show();
        } else {
            loadAd();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to the superclass, which keeps its default handling away from
        // the splash screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the gate means an ad outcome arriving while paused only reopens it, and the next
        // onResume then opens MainActivity.
        canEnterMain = false;
        UMPostUtils.INSTANCE.onActivityPause(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to PermissionsManager, which reports back through onPermissionsGranted or
        // onPermissionsDenied.
        PermissionsManager.getInstance().onRequestPermissionsResult(SplashActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canEnterMain) {
            enterMain();
        }
        canEnterMain = true;
        UMPostUtils.INSTANCE.onActivityResume(this);
    }


    /**
     * Failure, click, skip and success all go through the same enterMain gate; the request itself
     * is made separately by loadAd.
     */
    private void showSplashAd() {
        adLoader = new SplashLoaderBuilder(this).setContainer(adContainer).setPositionId("YOUR_POSITION_ID")
                .setAppId("YOUR_APP_ID")
                .setCodeId("YOUR_CODE_ID")
                .setEnabled(true)
                .setListener(new SplashListener() {
                    @Override
                    public void onFailed() {
                        enterMain();
                    }

                    @Override
                    public void onClick() {
                        enterMain();
                    }

                    @Override
                    public void onSkip() {
                        enterMain();
                    }

                    @Override
                    public void onSuccess() {

                        enterMain();
                    }
                })
                .build();
    }
}

/*
 * Wraps a dimmed-screen wake lock that also turns the screen on when taken, plus a window
 * brightness setter. initialize must run before acquire or release; until then both do nothing
 * because the lock is null.
 */
package com.vallelia.barrage.screen;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.WindowManager;

public class ScreenController {

    //电源管理器 类似于wifi管理器 网络管理器
    PowerManager powerManager;

    //当程序在后台运行时，防止手机因休眠而导致程序暂停运行
    private PowerManager.WakeLock wakeLock;


    //屏幕常亮(暗)锁，获取时点亮屏幕
    public void initialize(Context context) {
        try {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "barrage");
        } catch (Exception e) {
        }
    }

    //释放锁
    public void release() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    //获取锁
    public void acquire() {
        try {
            if (wakeLock != null) {
                // Acquired without a timeout, so the lock stays held until release is called;
                // exceptions from either call are ignored.
                wakeLock.acquire();
            }
        } catch (Exception e) {
        }
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float f = brightness;
        //将 255 按比例转换为 1.0f  系统是按照255来计算 安卓是按照 1.0f来计算的
        f *= 0.003921569f;
        // Scales a 0 to 255 level into a fraction, so 128 becomes about 0.502.
        lp.screenBrightness = f;
        activity.getWindow().setAttributes(lp);
    }

}

/*
 * Static helpers that read and write the system brightness level and auto-brightness mode through
 * Settings.System, with setBrightness also applying the level to the activity's window. Most
 * exceptions are swallowed, so a failure leaves settings unchanged without notice.
 */
package com.vallelia.barrage.screen;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessSettings {

  //亮度故名思义两个点 光亮 黑暗的程度 黑暗则是什么都没有了 就暗了 光亮则是将光映射到某点 所以越光则越亮。
  public static void setBrightness(Activity activity, int brightness) {
    try {
      // If the settings write throws, the window attribute below is skipped as well.
      Settings.System.putInt(activity.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS,
          brightness);

      WindowManager.LayoutParams ly = activity.getWindow().getAttributes();
      // Window brightness is a 0 to 1 fraction, and zero or negative input becomes 1: 255 gives
      // 1.0, while 0 gives 1/255, about 0.0039.
      ly.screenBrightness = (brightness<=0?1:brightness) / 255.0F;
      activity.getWindow().setAttributes(ly);
    } catch (Exception e) {
    }
  }

  public static boolean isAutoBrightness(Activity activity) {
    // SCREEN_BRIGHTNESS_MODE_AUTOMATIC:自动调整亮度模式 SCREEN_BRIGHTNESS_MODE_MANUAL  手动调整亮度模式
    ContentResolver contentResolver = activity.getContentResolver();
    boolean autoBrightness = false;
    try {
      autoBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
          == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    } catch (Exception e) {
    }

    return autoBrightness;
  }

  public static void enableAutoBrightness(Activity activity) {
    try {
      Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
          Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    } catch (Exception e) {
    }
  }

  public static int getBrightness(Activity activity) {
    // Yields -1 when the setting is absent; unlike the other helpers it catches nothing.
    return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
  }
}

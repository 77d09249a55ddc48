/*
 * Snapshots the system brightness level and auto-brightness mode when a state is created, so
 * restore can put them back later.
 */
package com.vallelia.barrage.screen;

import android.app.Activity;

public class BrightnessHelper {

    public static BrightnessState create(Activity activity) {
        return new BrightnessState(activity);
    }

    public static class BrightnessState {

        private Activity activity;
        boolean autoMode;
        int originalBrightness;

        public BrightnessState(Activity activity) {
            this.activity = activity;
            autoMode = BrightnessSettings.isAutoBrightness(activity);
            originalBrightness = BrightnessSettings.getBrightness(activity);
        }

        /*
        还原原来的亮度值，原来是自动亮度模式时重新开启自动亮度
        * */
        public void restore() {
            // The saved manual level is written first, then auto mode is switched back on, but
            // only if it was on when the state was captured.
            BrightnessSettings.setBrightness(activity, originalBrightness);
            if (autoMode) {
                BrightnessSettings.enableAutoBrightness(activity);
            }
        }
    }
}

// Stand-in for the GDT (Tencent ad) SDK: the events of a splash ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * GDT's listener also has onADPresent, onADExposure and onADLoaded, which are absent here.
 */
public interface SplashADListener {

    /** Time left before the ad ends by itself. */
    void onADTick(long millisUntilFinished);

    void onADClicked();

    /** The ad closed, by its countdown or by a skip. */
    void onADDismissed();

    void onNoAD(AdError error);
}

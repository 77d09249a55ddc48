// Stand-in for the TouTiao (Pangle) ad SDK holder: initialisation only records the app id; no ad
// of this SDK is shown (the splash loader passes it over).
package com.dotools.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {

    private static String appId;

    public static void doInit(Context context, String appId, boolean debug) {
        TTManagerHolder.appId = appId;
    }
}

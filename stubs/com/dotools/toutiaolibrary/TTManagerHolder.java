// Stand-in for the TouTiao (Pangle) ad SDK holder: initialisation does nothing; no ad of this SDK
// is shown (the splash loader passes it over).
package com.dotools.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {

    public static void doInit(Context context, String appId, boolean debug) {
    }
}

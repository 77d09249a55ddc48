// Stand-in for the GDT (Tencent ad) SDK: initialisation only records the application and the app
// id; the stand-in ads fill only after it, as the SDK's ads do.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private Context appContext;
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        return true;
    }

    /** Whether initWith ran for the application that context belongs to. */
    public boolean isInitialized(Context context) {
        return appContext != null && appContext == context.getApplicationContext();
    }
}

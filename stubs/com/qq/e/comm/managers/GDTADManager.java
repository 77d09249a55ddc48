// Stand-in for the GDT (Tencent ad) SDK: initialisation only records the application; the
// stand-in ads fill only after it, as the SDK's ads do.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private Context appContext;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /**
     * appId is ignored here.
     */
    public void initWith(Context context, String appId) {
        this.appContext = context.getApplicationContext();
    }

    /** Whether initWith ran for the application that context belongs to. */
    public boolean isInitialized(Context context) {
        return appContext != null && appContext == context.getApplicationContext();
    }
}

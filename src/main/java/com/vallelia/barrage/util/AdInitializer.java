/*
 * Starts the statistics client with its debug log switched off, then the GDT and TT ad managers,
 * each given the same context and its app ID string.
 */
package com.vallelia.barrage.util;

import android.content.Context;

import com.dotools.toutiaolibrary.TTManagerHolder;
import com.dotools.umlibrary.UMPostUtils;
import com.qq.e.comm.managers.GDTADManager;

/**
 * @description 统计与广告 SDK 初始化
 */
public class AdInitializer {

    /**
     * Takes any Context and should run once at startup, before the statistics or ad calls these
     * libraries serve.
     */
    public static void init(Context context) {
        /**
         * 统计
         */
        UMPostUtils.INSTANCE.init(context);
        /**
         * 关闭调试日志
         */
        UMPostUtils.INSTANCE.setDebugLog(false);
        // 广点通广告
        GDTADManager.getInstance().initWith(context, "YOUR_GDT_APP_ID");
        // 今日头条广告
        TTManagerHolder.doInit(context, "YOUR_TT_APP_ID", false);
    }

}

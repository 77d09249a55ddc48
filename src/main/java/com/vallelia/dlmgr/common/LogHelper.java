/*
 * Forwards to Log.e, so every message logged here is at error level.
 */
package com.vallelia.dlmgr.common;

import android.util.Log;

/**
 * Logging entry point of the download module.
 */
public class LogHelper {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

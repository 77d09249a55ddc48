// Stand-in for the Baidu TTS SDK's log switch: printable(true) makes the stand-in engine
// (SpeechSynthesizer) write its steps to logcat; nothing is logged otherwise.
package com.baidu.tts.chainofresponsibility.logger;

import android.util.Log;

public class LoggerProxy {

    private static volatile boolean printable;

    public static void printable(boolean enabled) {
        printable = enabled;
    }

    public static void d(String tag, String msg) {
        if (printable) {
            Log.d(tag, msg);
        }
    }
}

/*
 * All setup happens in the constructor. The context, listener, credentials and parameters are set
 * before initTts, and initTts's result code decides which message the handler receives. speak and
 * stop then act on that same synthesizer.
 */
package com.vallelia.barrage.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;

import java.util.Map;

/**
 * Creates and initialises the synthesizer from an InitConfig. The handler gets message 2 once it
 * is ready; 0 (text, as UiMessageListener sends) when it fails.
 */
public class BaiduTtsSpeaker implements TtsSpeaker {

    public static final int INIT_SUCCESS = 2;
    private static final String TAG = "BaiduTtsSpeaker";

    private final SpeechSynthesizer synthesizer;

    public BaiduTtsSpeaker(Context context, InitConfig config, Handler handler) {
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(config.getListener());
        synthesizer.setAppId(config.getAppId());
        synthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        // Parameters are optional; a null map sets none.
        if (config.getParams() != null) {
            for (Map.Entry<String, String> e : config.getParams().entrySet()) {
                synthesizer.setParam(e.getKey(), e.getValue());
            }
        }
        // Zero means success. Any other code is logged and sent to the handler as text, and the
        // speaker object is still constructed.
        int result = synthesizer.initTts(config.getTtsMode());
        if (result == 0) {
            handler.sendEmptyMessage(INIT_SUCCESS);
        } else {
            String msg = "【error】:initTts failed, code " + result;
            Log.e(TAG, msg);
            handler.sendMessage(handler.obtainMessage(0, msg + "\n"));
        }
    }

    @Override
    public void speak(String text) {
        // A nonzero result is only logged, so the caller of speak gets no failure signal.
        int result = synthesizer.speak(text);
        if (result != 0) {
            Log.e(TAG, "speak failed, code " + result);
        }
    }

    @Override
    public void stop() {
        synthesizer.stop();
    }
}

// Stand-in for the Baidu TTS SDK's synthesizer (a speech engine, not rebuilt): it keeps the
// settings it is given, checks in initTts that MIX mode has readable model files, and for each
// text it is asked to speak reports the listener's callbacks on the main thread in order
// (synthesize start/finish, speech start, progress = text length, speech finish). No sound is
// made. stop() drops the texts not yet reported.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_DEFAULT = "mix_default";

    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private Handler handler;
    private boolean initialized;
    private int nextUtteranceId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    /** Returns 0 when ready, -1 when a setting is missing or a MIX model file can't be read. */
    public synchronized int initTts(TtsMode mode) {
        // Unlike the Baidu SDK, initTts here makes no authorisation or licence check with appId,
        // apiKey and secretKey. It only requires them, the context and the listener to be set, and
        // in MIX mode it also needs both model files to be readable.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        initialized = context != null && listener != null && !isEmpty(appId) && !isEmpty(apiKey)
                && !isEmpty(secretKey);
        if (initialized && mode == TtsMode.MIX) {
            initialized = readable(params.get(PARAM_TTS_TEXT_MODEL_FILE))
                    && readable(params.get(PARAM_TTS_SPEECH_MODEL_FILE));
        }
        LoggerProxy.d(TAG, "initTts " + mode + (initialized ? " ok" : " failed"));
        return initialized ? 0 : -1;
    }

    /** Queues the text; returns 0, or -1 before a successful initTts. */
    public synchronized int speak(final String text) {
        if (!initialized || text == null) {
            return -1;
        }
        final String utteranceId = String.valueOf(nextUtteranceId++);
        final SpeechSynthesizerListener target = listener;
        LoggerProxy.d(TAG, "speak " + utteranceId + ": " + text);
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onSynthesizeStart(utteranceId);
                target.onSynthesizeFinish(utteranceId);
                target.onSpeechStart(utteranceId);
                // Progress is reported once, as the full text length, whereas the SDK reports it
                // repeatedly while it plays.
                target.onSpeechProgressChanged(utteranceId, text.length());
                target.onSpeechFinish(utteranceId);
            }
        });
        return 0;
    }

    public synchronized int stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LoggerProxy.d(TAG, "stop");
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean readable(String path) {
        return path != null && new File(path).canRead();
    }
}

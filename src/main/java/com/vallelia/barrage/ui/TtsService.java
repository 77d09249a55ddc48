/*
 * Process-wide checker. request starts a named thread that checks the config's credentials, the
 * INTERNET grant and, in MIX mode, the model file paths. The thread stores the text report under
 * the instance lock and posts this service to the handler. result() reads under the same lock, so
 * the report is current when the message arrives.
 */
package com.vallelia.barrage.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.util.Map;

/**
 * Checks a speech configuration off the main thread. When the check is done the handler gets
 * message 100 with this service in obj; result() then gives the report.
 */
public class TtsService {

    public static final int MSG_RESULT = 100;

    /**
     * A single, lazily created instance shared by all callers; every request overwrites its
     * report.
     */
    private static TtsService instance;

    private final Context context;
    private String report = "";

    private TtsService(Context context) {
        this.context = context;
    }

    public static synchronized TtsService getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton keeps no activity alive.
            instance = new TtsService(context.getApplicationContext());
        }
        return instance;
    }

    public void request(final InitConfig config, final Handler handler) {
        new Thread(() -> {
            String text = check(config);
            // Stored before the message is sent, so a handler that calls result() on receipt sees
            // this report; when requests overlap, the one that finishes last wins.
            synchronized (TtsService.this) {
                report = text;
            }
            handler.sendMessage(handler.obtainMessage(MSG_RESULT, TtsService.this));
        }, "TtsService").start();
    }

    public synchronized String result() {
        return report;
    }

    private String check(InitConfig config) {
        StringBuilder problems = new StringBuilder();
        // Problems are collected rather than thrown, so one report lists them all; for example, a
        // blank appKey and a missing INTERNET grant give two lines.
        checkSet(problems, "appId", config.getAppId());
        checkSet(problems, "appKey", config.getAppKey());
        checkSet(problems, "secretKey", config.getSecretKey());
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            problems.append("【error】:missing permission ").append(Manifest.permission.INTERNET).append('\n');
        }
        // Only MIX mode synthesises offline and so needs the model files.
        if (config.getTtsMode() == TtsMode.MIX) {
            Map<String, String> params = config.getParams();
            checkFile(problems, SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    params == null ? null : params.get(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE));
            checkFile(problems, SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    params == null ? null : params.get(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE));
        }
        if (problems.length() == 0) {
            return "configuration OK, mode " + config.getTtsMode();
        }
        return "configuration problems, mode " + config.getTtsMode() + "\n" + problems;
    }

    private static void checkSet(StringBuilder problems, String name, String value) {
        // A value of only whitespace counts as unset, so "  " is reported the same way as null.
        if (value == null || value.trim().isEmpty()) {
            problems.append("【error】:").append(name).append(" is not set\n");
        }
    }

    private static void checkFile(StringBuilder problems, String name, String path) {
        // A missing key and an unreadable path give different messages, so the report shows
        // whether the parameter or the file is at fault.
        if (path == null) {
            problems.append("【error】:").append(name).append(" is not set\n");
        } else if (!new File(path).canRead()) {
            problems.append("【error】:").append(name).append(" can't be read: ").append(path).append('\n');
        }
    }
}

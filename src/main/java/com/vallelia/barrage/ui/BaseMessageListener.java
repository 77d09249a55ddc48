/*
 * Base listener whose five callbacks all go through logMessage with highlight off, so a subclass
 * can change where every message goes by overriding logMessage alone.
 */
package com.vallelia.barrage.ui;

import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * Logs each synthesizer callback, with its utterance id, through logMessage.
 */
public class BaseMessageListener implements SpeechSynthesizerListener {

    private static final String TAG = "MessageListener";

    @Override
    public void onSynthesizeStart(String utteranceId) {
        logMessage("synthesize start, utterance " + utteranceId, false);
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        logMessage("synthesize finish, utterance " + utteranceId, false);
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        logMessage("speech start, utterance " + utteranceId, false);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        logMessage("speech progress " + progress + ", utterance " + utteranceId, false);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        logMessage("speech finish, utterance " + utteranceId, false);
    }

    /**
     * highlight chooses the log level: error when true, info otherwise. None of the callbacks here
     * pass true, so error-level lines come only from an overriding subclass or a direct caller.
     */
    protected void logMessage(String msg, boolean highlight) {
        if (highlight) {
            Log.e(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}

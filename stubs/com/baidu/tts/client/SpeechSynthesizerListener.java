// Stand-in for the Baidu TTS SDK's listener interface: the callbacks the stand-in engine
// (SpeechSynthesizer) reports for each text, keyed by utterance id.
package com.baidu.tts.client;

/**
 * Unlike the SDK's listener, this one has no onError or onSynthesizeDataArrived.
 */
public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);
}

// Stand-in for the Baidu TTS SDK's synthesis modes: MIX needs the offline model files,
// ONLINE does not.
package com.baidu.tts.client;

public enum TtsMode {
    MIX,
    ONLINE
}

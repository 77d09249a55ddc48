// Stand-in for the Baidu TTS SDK's synthesis modes: MIX (online with offline fallback) needs the
// offline model files.
package com.baidu.tts.client;

public enum TtsMode {
    MIX
}

/*
 * Speaking contract that BaiduTtsSpeaker implements, letting callers depend on it rather than on
 * the synthesizer.
 */
package com.vallelia.barrage.ui;

/**
 * Speaks texts; stop() ends the current and queued ones.
 */
public interface TtsSpeaker {

    void speak(String text);

    void stop();
}

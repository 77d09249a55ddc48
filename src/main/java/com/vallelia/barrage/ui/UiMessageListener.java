/*
 * Forwards log lines and speech progress to a Handler as Messages: what 0 carries the text with a
 * trailing newline, and what 1 carries the progress in arg1.
 */
package com.vallelia.barrage.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class UiMessageListener extends BaseMessageListener {

    private Handler handler;

    public UiMessageListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void logMessage(String msg, boolean highlight) {
        dispatchMessage(msg, highlight, 0);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        handler.sendMessage(handler.obtainMessage(1, progress, 0));
    }

    // 通过handler 转发消息
    protected void dispatchMessage(String msg, boolean highlight, int what) {
        // Calls the base logMessage directly, because calling the overridden one here would loop
        // back into dispatchMessage.
        super.logMessage(msg, highlight);
        if (handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = msg + "\n";
            handler.sendMessage(message);
            Log.i("UiMessageListener", msg);
        }
    }
}

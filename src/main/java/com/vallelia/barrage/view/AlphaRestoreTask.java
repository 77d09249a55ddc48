/*
 * Runnable posted after the settings popup closes; it sets the handler's activity window back to
 * full opacity through the popup's setWindowAlpha.
 */
package com.vallelia.barrage.view;

class AlphaRestoreTask implements Runnable {
    final DismissAlphaHandler handler;

    AlphaRestoreTask(DismissAlphaHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // handler.popup is the outer BarrageSettingsPopup instance.
        handler.popup.setWindowAlpha(1.0f, handler.activity);
    }
}

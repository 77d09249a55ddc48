/*
 * Restores the host activity's window to full opacity when the settings popup closes, posting
 * AlphaRestoreTask 290 ms later on the current thread's Looper.
 */
package com.vallelia.barrage.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

class DismissAlphaHandler implements PopupWindow.OnDismissListener {
    final BarrageSettingsPopup popup;
    final Activity activity;

    DismissAlphaHandler(BarrageSettingsPopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        new Handler().postDelayed(new AlphaRestoreTask(this), 290L);
    }
}

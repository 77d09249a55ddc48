package com.vallelia.barrage.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final Activity activity;
    final DeleteDialog dialog;

    DismissListener(DeleteDialog dialog,Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Waits 290 ms, then restores full alpha. The Handler needs a Looper on the dismissing
        // thread.
        new Handler().postDelayed(new RestoreAlphaTask(this),290);
    }
}

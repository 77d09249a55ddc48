package com.vallelia.barrage.view;

class RestoreAlphaTask implements Runnable {
    final DismissListener dismissListener;

    RestoreAlphaTask(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        // Undoes the 0.65 dim that show() applied to the activity window.
        dismissListener.dialog.setWindowAlpha(1f, dismissListener.activity);
    }
}

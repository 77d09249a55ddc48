/*
 * Runnable that sets the listener's activity window alpha back to 1.0, fully opaque, through the
 * listener's dialog.
 */
package com.vallelia.barrage.view;

/**
 * 将透明度恢复
 */
class AlphaRestorer implements Runnable {
final DismissListener dismissListener;
 AlphaRestorer(DismissListener dismissListener) {
 this.dismissListener= dismissListener;
    }
    @Override
    public void run() {
                dismissListener.dialog.setWindowAlpha(1.0F,dismissListener.activity);
            }
 }

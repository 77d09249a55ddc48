/*
 * Reacts to either popup closing by posting an AlphaRestorer, built from this listener, 290 ms
 * later. Each constructor accepts one popup type and keeps it as a Dimmable, together with its
 * activity, in package-visible fields.
 */
package com.vallelia.barrage.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final Activity activity;
    final Dimmable dialog;

    /**
     * A popup that dims its activity while shown (DeleteDialog, EditDialog).
     */
    interface Dimmable {
        void setWindowAlpha(float alpha, Activity activity);
    }

    DismissListener(DeleteDialog dialog,Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

     DismissListener( EditDialog dialog,  Activity activity){
         this.dialog=dialog;
         this.activity=activity;
    }

    @Override
    public void onDismiss() {
                // new Handler() binds to the looper of the thread that dismisses the popup, so the
                // delayed task runs on that thread.
                new Handler().postDelayed(new AlphaRestorer(this),290L);
            }
}

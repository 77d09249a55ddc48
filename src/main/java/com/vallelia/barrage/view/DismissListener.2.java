package com.vallelia.barrage.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
    final EditDialog dialog;
    final Activity activity;

     DismissListener( EditDialog dialog,  Activity activity){
         this.dialog=dialog;
         this.activity=activity;
    }

    @Override
    public void onDismiss() {
                Handler handler = new Handler();
                // Full opacity returns 290 ms after dismissal, not at once. The handler uses the
                // calling thread's looper.
                handler.postDelayed(new AlphaRestorer(this),290L);
            }
}

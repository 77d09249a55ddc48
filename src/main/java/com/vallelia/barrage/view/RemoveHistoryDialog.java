/*
 * A two-button dialog whose views are bound in onCreate. The confirm button deletes every history
 * row and dismisses, the cancel button only dismisses, and back or an outside touch dismiss as
 * they do for any Dialog.
 */
package com.vallelia.barrage.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallelia.barrage.bean.BarragePal;
import com.syido.marquee.R;

import org.litepal.LitePal;

/**
 * Asks before clearing the text history. Confirming deletes every stored BarragePal row; cancel
 * keeps them. The settings popup rebuilds its history list from the rows each time it is shown.
 */
public class RemoveHistoryDialog extends Dialog {
    /**
     * Bound in onCreate, so both are null until the dialog is first shown.
     */
    TextView popuFinish;
    TextView popuCancel;

    public RemoveHistoryDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_history_dialog);
        popuFinish = findViewById(R.id.popu_finish);
        popuCancel = findViewById(R.id.popu_cancel);
        popuFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes synchronously on the UI thread and without a condition, so every stored
                // text is gone, whatever its id.
                LitePal.deleteAll(BarragePal.class);
                dismiss();
            }
        });
        popuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

// Stand-in for the maker's rating prompt library: a plain Dialog, laid out in code, with a
// feedback, a cancel and a confirm button and a "don't ask again" checkbox. Each button reports
// to the Listener and closes the dialog; the checkbox reports its new state.
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PraiseDialog extends Dialog {

    public interface Listener {
        void onFeedback();

        void onCancel();

        void onConfirm();

        void onChecked(boolean checked);
    }

    private final Listener listener;

    public PraiseDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(context);
        message.setText("喜欢这个应用吗？给个好评吧");
        root.addView(message);

        CheckBox checkBox = new CheckBox(context);
        checkBox.setText("不再提醒");
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onChecked(isChecked));
        root.addView(checkBox);

        root.addView(button(context, "吐槽反馈", v -> listener.onFeedback()));
        root.addView(button(context, "残忍拒绝", v -> listener.onCancel()));
        root.addView(button(context, "五星好评", v -> listener.onConfirm()));
        setContentView(root);
    }

    private Button button(Context context, String text, final View.OnClickListener action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            action.onClick(v);
        });
        return button;
    }
}

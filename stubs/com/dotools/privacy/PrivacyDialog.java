// Stand-in for the maker's privacy consent library: a plain Dialog, laid out in code, that shows
// the given text with a disagree and an agree button. It cannot be cancelled; each button closes
// it and reports to the Callback.
package com.dotools.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {

    public interface Callback {
        void onDisagree();

        void onAgree();
    }

    private final String text;
    private Callback callback;

    public PrivacyDialog(Context context, String text) {
        super(context);
        this.text = text;
        setCancelable(false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        root.addView(title);

        TextView message = new TextView(context);
        message.setText(text);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(message);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "不同意", "privacy_disagree", v -> callback.onDisagree()),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(context, "同意", "privacy_agree", v -> callback.onAgree()),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, String text, String tag, final View.OnClickListener action) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                action.onClick(v);
            }
        });
        return button;
    }
}

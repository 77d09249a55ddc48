/*
 * Rename popup for one stored audio entry. show inflates the layout, binds its views, shows the
 * popup full screen anchored at the bottom and dims the host activity to 0.65 alpha. The finish
 * button saves the typed text as the entry's title through LitePal and posts a ToggleEvent on the
 * app's bus, while cancel only closes. On dismiss a DismissListener built from this popup and the
 * activity is called, and setWindowAlpha is the method AlphaRestorer uses through that listener to
 * restore opacity.
 */
package com.vallelia.barrage.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.barrage.bean.AudioBean;
import com.vallelia.barrage.bus.EventBusHolder;
import com.vallelia.barrage.bus.ToggleEvent;
import com.vallelia.barrage.util.ButterKnifeBinder;
import com.syido.marquee.R;

import org.litepal.LitePal;

public class EditDialog extends PopupWindow implements DismissListener.Dimmable {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.popu_edi)
    EditText popuEdi;
    @BindView(R.id.popu_cancel)
    TextView popuCancel;
    @BindView(R.id.popu_finish)
    TextView popuFinish;

    /**
     * Must be an Activity, because show casts it and uses its window.
     */
    Context context;
    public EditDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Row id handed to LitePal.update, so set it before the finish button is pressed.
     */
    int audioId;
    public void setAudioId(int audioID) {
        this.audioId = audioID;
    }

    @OnClick({R.id.popu_cancel, R.id.popu_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.popu_cancel:
                dismiss();
                break;
            case R.id.popu_finish:
                UMPostUtils.INSTANCE.onEvent(context,"audio_list_rename_click");
                // Empty input leaves the stored title untouched and posts no event, but the popup
                // still closes; whitespace-only text is not empty here and is saved.
                if (!popuEdi.getText().toString().isEmpty()){
                    ContentValues values = new ContentValues();
                    values.put("title", popuEdi.getText().toString());
                    LitePal.update(AudioBean.class,values, audioId);
                    EventBusHolder.getBus().post(new ToggleEvent());
                }
                dismiss();
                break;
        }
    }

    public void show() {
        Activity activity;
        activity = (Activity) context;
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_pupview,null);
        // Binding happens inside show, so the bound fields stay null until show has run.
        ButterKnifeBinder.bind(this, view);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the whole activity window; the listener registered next receives the activity so
        // opacity can be set back.
        setWindowAlpha(0.65F,activity);
        setOnDismissListener(new DismissListener(this,activity));
    }

    /**
     * Writes the alpha into the activity window's layout params, where 1.0 is opaque and 0.65 is
     * the dimmed level show uses.
     */
    public void setWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}

/*
 * Shows a full-screen confirmation popup that deletes one stored AudioBean by id. setAudioId must
 * be called before the user confirms, since the delete reads that field, which is 0 by default.
 * show inflates and binds the layout, dims the host activity to 0.65 alpha and hands dismissal to
 * DismissListener. Confirming notifies the ConfirmListener with true, posts a ToggleEvent, sends
 * an event name through UMPostUtils, deletes the row and dismisses; cancelling dismisses and then
 * notifies with false.
 */
package com.vallelia.barrage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class DeleteDialog extends PopupWindow implements DismissListener.Dimmable {

    @BindView(R.id.popu_finish)
    TextView popuFinish;
    @BindView(R.id.popu_cancel)
    TextView popuCancel;
    @BindView(R.id.title)
    TextView title;
    Context context;

    public interface ConfirmListener {
        void onConfirm(boolean finish);
    }

    /**
     * The context must be an Activity, because show casts it.
     */
    public DeleteDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private ConfirmListener confirmListener;


    @OnClick({R.id.popu_finish, R.id.popu_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.popu_finish:
                if (confirmListener != null) {
                    confirmListener.onConfirm(true);
                }
                EventBusHolder.getBus().post(new ToggleEvent());
                UMPostUtils.INSTANCE.onEvent(context, "audio_list_delete_click");
                // Deletes the row whose id is audioId; the listener and the ToggleEvent have
                // already run by this point.
                LitePal.delete(AudioBean.class, audioId);
                this.dismiss();
                break;
            case R.id.popu_cancel:
                this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(false);
                }
                break;
        }
    }

    int audioId;

    public void setAudioId(int id) {
        audioId = id;
    }

    public void show() {
        Activity activity = (Activity) context;
        View selfView = LayoutInflater.from(context).inflate(R.layout.delete_pupview, null);
        // Binds the popup's fields and click handler to the inflated views before they become the
        // content.
        ButterKnifeBinder.bind(this, selfView);
        setContentView(selfView);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Animation);
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dimming happens only after the popup is shown, and the listener set next reacts when it
        // closes.
        setWindowAlpha(0.65f, activity);
        this.setOnDismissListener(new DismissListener(this,activity));
    }

    /**
     * Sets the alpha of the activity's whole window; 1 would be fully opaque.
     */
    public void setWindowAlpha(float alpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}

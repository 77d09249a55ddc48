/*
 * Binds twelve MainActivity view fields, each looked up by id under source. Five buttons (setting,
 * start/stop, refresh, play/pause and sound) send their clicks to target.onClick with the clicked
 * view, so onClick must tell them apart by that view. The about button goes to onViewClicked
 * instead. appWallImg, marqueeLayout, the two control layouts, the edit box and the scrolling view
 * are bound with no listener. Every listener is debouncing, so rapid repeat taps are dropped. The
 * six clickable views are kept in their own fields so that unbind can detach each listener after
 * nulling the activity's fields. unbind may run only once and throws on a second call.
 */
package com.vallelia.barrage;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallelia.barrage.view.BarrageView;
import com.syido.marquee.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MainActivity target;

  /**
   * Each of these six fields holds one clickable view, so unbind can remove its listener later.
   */
  private View settingView;

  private View startOrStopView;

  private View refreshView;

  private View playOrPauseView;

  private View aboutView;

  private View soundView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a BarrageView.
    target.textViewScroll = Utils.findRequiredViewAsType(source, R.id.textViewScroll, "field 'textViewScroll'", BarrageView.class);
    target.marqueeLayout = Utils.findRequiredViewAsType(source, R.id.marquee_layout, "field 'marqueeLayout'", RelativeLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.setting_img, "field 'settingImg' and method 'onClick'");
    target.settingImg = Utils.castView(view, R.id.setting_img, "field 'settingImg'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so the shared onClick can branch on which button it
        // was.
        target.onClick(p0);
      }
    });
    target.controlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.start_or_stop_img, "field 'startOrStopImg' and method 'onClick'");
    target.startOrStopImg = Utils.castView(view, R.id.start_or_stop_img, "field 'startOrStopImg'", ImageView.class);
    startOrStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_img, "field 'refreshImg' and method 'onClick'");
    target.refreshImg = Utils.castView(view, R.id.refresh_img, "field 'refreshImg'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_or_pause_img, "field 'playOrPauseImg' and method 'onClick'");
    target.playOrPauseImg = Utils.castView(view, R.id.play_or_pause_img, "field 'playOrPauseImg'", ImageView.class);
    playOrPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.controlPlayLayout = Utils.findRequiredViewAsType(source, R.id.control_play_layout, "field 'controlPlayLayout'", LinearLayout.class);
    // Unlike the other buttons, the about button calls onViewClicked with no argument.
    view = Utils.findRequiredView(source, R.id.about_img, "field 'aboutImg' and method 'onViewClicked'");
    target.aboutImg = Utils.castView(view, R.id.about_img, "field 'aboutImg'", ImageView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_img, "field 'soundImg' and method 'onClick'");
    target.soundImg = Utils.castView(view, R.id.sound_img, "field 'soundImg'", ImageView.class);
    soundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // appWallImg is bound, but no click handler is attached to it here.
    target.appWallImg = Utils.findRequiredViewAsType(source, R.id.img_appwall, "field 'appWallImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeat unbind fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewScroll = null;
    target.marqueeLayout = null;
    target.editText = null;
    target.settingImg = null;
    target.controlLayout = null;
    target.startOrStopImg = null;
    target.refreshImg = null;
    target.playOrPauseImg = null;
    target.controlPlayLayout = null;
    target.aboutImg = null;
    target.soundImg = null;
    target.appWallImg = null;

    // Listeners are removed after the fields are nulled. This uses the locally held views, so it
    // does not depend on the activity's fields.
    settingView.setOnClickListener(null);
    settingView = null;
    startOrStopView.setOnClickListener(null);
    startOrStopView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    playOrPauseView.setOnClickListener(null);
    playOrPauseView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    soundView.setOnClickListener(null);
    soundView = null;
  }
}

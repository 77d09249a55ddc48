/*
 * Binds AmplificationActivity's views. The constructor looks up each required view by id under
 * source and assigns it to the activity's field. The back button's clicks go to onViewClicked
 * through a debouncing listener. unbind nulls those fields and detaches the listener, and it may
 * run only once.
 */
package com.vallelia.barrage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallelia.barrage.view.ColorClipTabLayout;
import com.syido.marquee.R;

public class AmplificationActivity_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind and doubles as the already-unbound check.
   */
  private AmplificationActivity target;

  /**
   * The clicked view is kept so unbind can remove its listener.
   */
  private View backClickView;

  @UiThread
  public AmplificationActivity_ViewBinding(final AmplificationActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws, and the description string is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.back_click, "field 'backClick' and method 'onViewClicked'");
    target.backClick = Utils.castView(view, R.id.back_click, "field 'backClick'", ImageView.class);
    backClickView = view;
    // The debouncing listener ignores rapid repeat taps, so finish() is not triggered twice by one
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.typeTab = Utils.findRequiredViewAsType(source, R.id.type_tab, "field 'typeTab'", ColorClipTabLayout.class);
    target.typeViewPager = Utils.findRequiredViewAsType(source, R.id.type_viewPager, "field 'typeViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmplificationActivity target = this.target;
    // A second call to unbind fails here rather than dereferencing the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backClick = null;
    target.titleLayout = null;
    target.typeTab = null;
    target.typeViewPager = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}

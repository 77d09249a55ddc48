/*
 * Binds ExpandFragment's views. The constructor assigns each required view found under source to
 * the fragment's field and routes the expand button's clicks to onViewClicked through a debouncing
 * listener. unbind nulls the five fields and detaches that listener, and it may run only once.
 */
package com.vallelia.barrage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syido.marquee.R;

public class ExpandFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the already-unbound check.
   */
  private ExpandFragment target;

  /**
   * Kept so unbind can clear the expand button's click listener.
   */
  private View expandClickView;

  @UiThread
  public ExpandFragment_ViewBinding(final ExpandFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.expand_click, "field 'expandClick' and method 'onViewClicked'");
    target.expandClick = Utils.castView(view, R.id.expand_click, "field 'expandClick'", ImageView.class);
    expandClickView = view;
    // Debouncing drops rapid repeat taps, so one burst cannot start and then stop amplification at
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.expandSoundGif = Utils.findRequiredViewAsType(source, R.id.expand_sound_gif, "field 'expandSoundGif'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandFragment target = this.target;
    // A second unbind throws here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.expandClick = null;
    target.expandSoundGif = null;
    target.imageView = null;
    target.state = null;

    expandClickView.setOnClickListener(null);
    expandClickView = null;
  }
}

/*
 * Binds HistoryActivity's back button and recycler view. Back clicks go to onViewClicked through a
 * debouncing listener. unbind nulls both fields, detaches the listener, and fails if called twice.
 */
package com.vallelia.barrage;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syido.marquee.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses it as the already-unbound check.
   */
  private HistoryActivity target;

  private View backClickView;

  @UiThread
  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the back button is missing from the layout, and the description string appears in
    // that message.
    view = Utils.findRequiredView(source, R.id.back_click, "field 'backClick' and method 'onViewClicked'");
    target.backClick = Utils.castView(view, R.id.back_click, "field 'backClick'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.hisRecycler = Utils.findRequiredViewAsType(source, R.id.his_recycler, "field 'hisRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // Stops a second unbind before it touches cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backClick = null;
    target.hisRecycler = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}

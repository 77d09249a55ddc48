/*
 * Wires a DeleteDialog to its inflated layout. The constructor looks up the title, cancel and
 * finish views in the given root, stores them in the dialog's fields, and routes clicks on cancel
 * and finish to the dialog's onViewClicked. unbind reverses this by clearing the fields and
 * detaching both listeners, and it can run only once per binding.
 */
package com.vallelia.barrage.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.syido.marquee.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeleteDialog_ViewBinding implements Unbinder {
  private DeleteDialog target;

  /**
   * Kept so unbind can detach the click listener later, since the dialog's own field is nulled
   * there.
   */
  private View cancelView;

  private View finishView;

  @UiThread
  public DeleteDialog_ViewBinding(DeleteDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.popu_cancel, "field 'popuCancel' and method 'onViewClicked'");
    target.popuCancel = Utils.castView(view, R.id.popu_cancel, "field 'popuCancel'", TextView.class);
    cancelView = view;
    // The debouncing wrapper ignores further clicks until it is re-enabled after the current one,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.popu_finish, "field 'popuFinish' and method 'onViewClicked'");
    target.popuFinish = Utils.castView(view, R.id.popu_finish, "field 'popuFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteDialog target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.popuCancel = null;
    target.popuFinish = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}

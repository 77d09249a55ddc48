/*
 * Connects an EditDialog to its inflated view. The constructor finds the title, text field, cancel
 * and finish views in the source root, stores them in the dialog's fields, then hooks cancel and
 * finish clicks to onViewClicked. Those two clickable views are also kept here so unbind can
 * detach their listeners after clearing all four dialog fields. Each binding instance can be
 * unbound only once.
 */
package com.vallelia.barrage.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.syido.marquee.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditDialog_ViewBinding implements Unbinder {
  private EditDialog target;

  private View cancelView;

  private View finishView;

  @UiThread
  public EditDialog_ViewBinding(EditDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.popuEdi = Utils.findRequiredViewAsType(source, R.id.popu_edi, "field 'popuEdi'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.popu_cancel, "field 'popuCancel' and method 'onViewClicked'");
    target.popuCancel = Utils.castView(view, R.id.popu_cancel, "field 'popuCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.popu_finish, "field 'popuFinish' and method 'onViewClicked'");
    target.popuFinish = Utils.castView(view, R.id.popu_finish, "field 'popuFinish'", TextView.class);
    finishView = view;
    // Same handler as cancel; onViewClicked tells the two buttons apart by view id.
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
    EditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown so a repeat call trips the null check above.
    this.target = null;

    target.title = null;
    target.popuEdi = null;
    target.popuCancel = null;
    target.popuFinish = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}

/*
 * Connects RereadFragment's annotated fields to the views of its inflated layout and routes clicks
 * on four of them to its onViewClicked. The constructor looks each view up by id and casts it,
 * failing if one is missing or of the wrong type. It also keeps the four clickable views so unbind
 * can detach their listeners. unbind clears the fragment's fields and listeners and may run only
 * once.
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

public class RereadFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses it to detect a repeat call.
   */
  private RereadFragment target;

  private View rereadClickView;

  private View rereadDownloadView;

  private View rereadLoopView;

  private View rereadPlayView;

  @UiThread
  public RereadFragment_ViewBinding(final RereadFragment target, View source) {
    this.target = target;

    View view;
    target.record = Utils.findRequiredViewAsType(source, R.id.reread_record, "field 'record'", ImageView.class);
    target.rereadTxt = Utils.findRequiredViewAsType(source, R.id.reread_txt, "field 'rereadTxt'", TextView.class);
    target.rereadBg = Utils.findRequiredViewAsType(source, R.id.reread_bg, "field 'rereadBg'", ImageView.class);
    // Each clickable view is looked up once and used for both the field and the listener; the
    // debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.reread_click, "field 'rereadClick' and method 'onViewClicked'");
    target.rereadClick = Utils.castView(view, R.id.reread_click, "field 'rereadClick'", ImageView.class);
    rereadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reread_downlaod, "field 'rereadDownlaod' and method 'onViewClicked'");
    target.rereadDownlaod = Utils.castView(view, R.id.reread_downlaod, "field 'rereadDownlaod'", ImageView.class);
    rereadDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reread_loop, "field 'rereadLoop' and method 'onViewClicked'");
    target.rereadLoop = Utils.castView(view, R.id.reread_loop, "field 'rereadLoop'", ImageView.class);
    rereadLoopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reread_play, "field 'rereadPlay' and method 'onViewClicked'");
    target.rereadPlay = Utils.castView(view, R.id.reread_play, "field 'rereadPlay'", ImageView.class);
    rereadPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rereadStateTxt = Utils.findRequiredViewAsType(source, R.id.reread_state_txt, "field 'rereadStateTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RereadFragment target = this.target;
    // target is cleared first, so a second unbind throws instead of running on views already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here the fragment's view fields are null, so fragment code that can run later, such as
    // the recording tick, has to check them.
    target.record = null;
    target.rereadTxt = null;
    target.rereadBg = null;
    target.rereadClick = null;
    target.rereadDownlaod = null;
    target.rereadLoop = null;
    target.rereadPlay = null;
    target.rereadStateTxt = null;

    rereadClickView.setOnClickListener(null);
    rereadClickView = null;
    rereadDownloadView.setOnClickListener(null);
    rereadDownloadView = null;
    rereadLoopView.setOnClickListener(null);
    rereadLoopView = null;
    rereadPlayView.setOnClickListener(null);
    rereadPlayView = null;
  }
}

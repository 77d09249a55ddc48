/*
 * Wires each view field of an AudioAdapter row holder to its view by id, and unbind later clears
 * those fields. The constructor must run before unbind, and unbind may run only once.
 */
package com.vallelia.barrage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syido.marquee.R;

public class AudioAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; it is null after unbind, which marks the bindings as cleared.
     */
    private AudioAdapter.ViewHolder target;

    @UiThread
    public AudioAdapter$ViewHolder_ViewBinding(AudioAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception quoting the field description when the id
        // is absent from the row or its view is of another type.
        target.itemPosition = Utils.findRequiredViewAsType(source, R.id.item_position, "field 'itemPosition'", TextView.class);
        target.itemTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'itemTitle'", TextView.class);
        target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
        target.itemLong = Utils.findRequiredViewAsType(source, R.id.item_long, "field 'itemLong'", TextView.class);
        // Bound as a RelativeLayout; this is the row's tap target.
        target.showControlClick = Utils.findRequiredViewAsType(source, R.id.show_control_click, "field 'showControlClick'", RelativeLayout.class);
        target.itemPlayClick = Utils.findRequiredViewAsType(source, R.id.item_play_click, "field 'itemPlayClick'", ImageView.class);
        target.itemSeekbar = Utils.findRequiredViewAsType(source, R.id.item_seekbar, "field 'itemSeekbar'", SeekBar.class);
        target.itemSingleClick = Utils.findRequiredViewAsType(source, R.id.item_single_click, "field 'itemSingleClick'", ImageView.class);
        target.itemDeleteClick = Utils.findRequiredViewAsType(source, R.id.item_delete_click, "field 'itemDeleteClick'", ImageView.class);
        target.itemEditClick = Utils.findRequiredViewAsType(source, R.id.item_edit_click, "field 'itemEditClick'", ImageView.class);
        // Panel the adapter shows or hides for each row.
        target.controlItem = Utils.findRequiredViewAsType(source, R.id.control_item, "field 'controlItem'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the field can be cleared before the views are.
        AudioAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling each field lets the holder stop referencing the row's views.
        target.itemPosition = null;
        target.itemTitle = null;
        target.itemTime = null;
        target.itemLong = null;
        target.showControlClick = null;
        target.itemPlayClick = null;
        target.itemSeekbar = null;
        target.itemSingleClick = null;
        target.itemDeleteClick = null;
        target.itemEditClick = null;
        target.controlItem = null;
    }
}

/*
 * Lists saved recordings from the LitePal database, newest id first, and queries the table again
 * on every count and bind. Tapping a row header stores its position in BarragePrefs and its open
 * state in selectedStates, then rebinds every row so only that row shows its control panel.
 * Collapsed rows reset their icons and seek bar. Play, single-loop, delete and reset events go to
 * the host through AudioActionListener. Edit and delete open dialogs that all rows share, each
 * targeting a recording by its id.
 */
package com.vallelia.barrage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.barrage.bean.AudioBean;
import com.vallelia.barrage.flags.BarrageFlags;
import com.vallelia.barrage.util.ButterKnifeBinder;
import com.vallelia.barrage.util.BarragePrefs;
import com.vallelia.barrage.view.DeleteDialog;
import com.vallelia.barrage.view.EditDialog;
import com.syido.marquee.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {
    Context context;
    /**
     * One flag for the whole list: whether the last tapped row is open.
     */
    boolean expanded = false;
    /**
     * Shared loop toggle; it follows the last loop button pressed in any row.
     */
    boolean singleLoop = false;
    private AudioActionListener actionListener;
    /**
     * Open state by position; empty until the first row tap.
     */
    private List<Boolean> selectedStates;
    int itemCount;
    EditDialog editDialog;
    DeleteDialog deleteDialog;


    /**
     * The two dialogs are built once and reused for every row.
     */
    public AudioAdapter(Context context){
        this.context = context;
        selectedStates = new ArrayList<>();
        // itemCount is read here and again on each row click, where it sizes the reset of
        // selectedStates.
        itemCount = LitePal.findAll(AudioBean.class).size();
        editDialog = new EditDialog(context);
        deleteDialog = new DeleteDialog(context);
    }

    @Override
    public int getItemCount() {
        // Counts the same table that onBindViewHolder reads, so every bound position exists in its
        // query.
        return LitePal.findAll(AudioBean.class).size();
    }
    public void setActionListener(AudioActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.his_audio_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Newest first: with ids 1, 2 and 3, position 0 shows id 3 and is labelled 1.
        final AudioBean bean = LitePal.order("id desc").find(AudioBean.class).get(position);
        holder.itemTitle.setText(bean.getTitle());
        holder.itemPosition.setText((position+1)+"");
        holder.itemTime.setText(bean.getSaveTime());
        holder.itemLong.setText(bean.getSaveAudioLong());
        holder.showControlClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the stored row toggles it, showing or hiding its panel at once. Tapping
                // another row marks it open and leaves the panel to the rebind below.
                if (position == BarragePrefs.getSaveClickPos(context)) {
                    if(!expanded){
                        expanded = true;
                        holder.controlItem.setVisibility(View.VISIBLE);
                    }else {
                        expanded = false;
                        holder.controlItem.setVisibility(View.GONE);
                    }
                } else {
                    expanded = true;
                }
                BarragePrefs.setSaveClickPos(context, position);
                // Recordings saved since the adapter was made count too.
                itemCount = getItemCount();
                // add(i, false) inserts rather than sets, so each tap puts itemCount false entries
                // at the front. Indexes 0 to itemCount-1 then read false, and older entries move
                // past them.
                for (int i = 0; i < itemCount; i++) {
                    selectedStates.add(i, false);
                }
                // Only the tapped position then carries expanded, for example true after opening a
                // new row.
                selectedStates.set(position,expanded);
                // A tap on a row resets the playback, as its controls open or close.
                if(actionListener!=null){
                    actionListener.onReset();
                }
                // Rebinds every row so the states above take effect.
                notifyDataSetChanged();
            }
        });
        holder.itemEditClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id captured when the row was bound.
                editDialog.setAudioId(bean.getId());
                editDialog.show();
            }
        });

        holder.itemDeleteClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.setAudioId(bean.getId());
                // The shared dialog's listener is replaced on each delete tap, so the confirmation
                // reports the play button of the last row tapped.
                deleteDialog.setConfirmListener(new DeleteDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(boolean confirmed) {
                        // Only a confirmed delete (finish, not cancel) hands the listener this
                        // row's play button.
                        if(confirmed){
                            if(actionListener!=null) {
                                actionListener.onAudioDeleted(holder.itemPlayClick);
                            }
                        }
                    }
                });
                deleteDialog.show();
           }
        });


        holder.itemPlayClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener!=null){
                    // Passes this row's widgets so the host can update them during playback.
                    actionListener.onPlay(bean.getPath(), holder.itemPlayClick,holder.itemSeekbar,holder.itemLong);
                }

            }
        });

        holder.itemSingleClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMPostUtils.INSTANCE.onEvent(context,"audio_list_xunhuan_click");
                // Flips the shared flag and this row's icon, then tells the host.
                if (!singleLoop) {
                    singleLoop = true;
                    holder.itemSingleClick.setImageResource(R.drawable.item_single_press);
                } else {
                    singleLoop = false;
                    holder.itemSingleClick.setImageResource(R.drawable.item_single_normal);
                }

                if(actionListener!=null){
                    actionListener.onSingleLoopChanged(singleLoop);
                }

            }
        });

        // Before the first click the list is empty and rows keep their inflated visibility.
        // Afterwards every collapsed row bound here clears the playing flag and restores its icons
        // and seek bar. Only a holder that showed its controls, and so may be the one playing,
        // calls onReset: other rows coming into view while scrolling leave the playback alone.
        if(selectedStates.size()>0) {
            if (selectedStates.get(position)) {
                // An open row rebinds with its panel shown and the loop flag cleared.
                holder.controlItem.setVisibility(View.VISIBLE);
                singleLoop = false;
            } else {
                boolean shown = holder.controlItem.getVisibility() == View.VISIBLE;
                holder.controlItem.setVisibility(View.GONE);
                // Global playing flag, cleared as the row's widgets go back to idle.
                BarrageFlags.isPlaying=false;
                holder.itemSingleClick.setImageResource(R.drawable.item_single_normal);
                holder.itemPlayClick.setImageResource(R.drawable.item_play);
                holder.itemSeekbar.setProgress(0);
                if(actionListener!=null && shown){
                    actionListener.onReset();
                }
            }
        }

    }


    /**
     * Row views, filled by ButterKnifeBinder when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_position)
        TextView itemPosition;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.item_long)
        TextView itemLong;
        @BindView(R.id.show_control_click)
        RelativeLayout showControlClick;
        @BindView(R.id.item_play_click)
        ImageView itemPlayClick;
        @BindView(R.id.item_seekbar)
        SeekBar itemSeekbar;
        @BindView(R.id.item_single_click)
        ImageView itemSingleClick;
        @BindView(R.id.item_delete_click)
        ImageView itemDeleteClick;
        @BindView(R.id.item_edit_click)
        ImageView itemEditClick;
        @BindView(R.id.control_item)
        ConstraintLayout controlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnifeBinder.bind(this,itemView);
        }
    }

    /**
     * Host playback callbacks. onPlay receives the row's file path and the widgets to drive.
     * onReset fires on a row tap and when a holder that showed its controls is bound collapsed.
     * onAudioDeleted fires after a confirmed delete.
     */
    public interface AudioActionListener{
        void onSingleLoopChanged(boolean isSingleLoop);
        void onPlay(String path, ImageView playButton, SeekBar seekBar, TextView duration);
        void onReset();
        void onAudioDeleted(ImageView playButton);
    }

}

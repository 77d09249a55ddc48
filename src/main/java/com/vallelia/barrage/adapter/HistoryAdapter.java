/*
 * Shows up to ten of the newest saved BarragePal texts, loaded once in the constructor, and
 * reports the id of a tapped entry to the click listener. The list is a snapshot, so rows saved
 * later appear only in a new adapter.
 */
package com.vallelia.barrage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.barrage.bean.BarragePal;
import com.syido.marquee.R;

import java.util.List;

import org.litepal.LitePal;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private List<BarragePal> items;
    private HistoryClickListener clickListener;
    Context context;

    public HistoryAdapter(Context context){
        this.context = context;
        // Both branches yield at most ten rows, newest id first; with 25 rows, only the ten
        // highest ids are kept.
        if(LitePal.findAll(BarragePal.class).size() <=10) {
            items = LitePal.order("id desc").find(BarragePal.class);
        } else {
            items = LitePal.order("id desc").limit(10).find(BarragePal.class);
        }
    }

    @Override
    public int getItemCount() {
        Log.e("devlog ","list:"+items.size());
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.historyTxt.setText(items.get(position).getTxt());
        holder.historyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setClickListener must be called before any tap, because a null listener throws
                // here. The id comes from the position captured at bind time.
                clickListener.onHistoryClick(items.get(position).getId());
                UMPostUtils.INSTANCE.onEvent(context,"history_click");
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_item, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.history_txt)
        TextView historyTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills historyTxt from the row view.
            ButterKnife.bind(this,itemView);

        }
    }

    public void setClickListener(HistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface HistoryClickListener{
        void onHistoryClick(int id);
    }
}

/*
 * Lists recordings through an AudioAdapter and handles the adapter's row actions. One MusicPlayer
 * serves every row. On each play tap, the player is pointed at that row's icon, seek bar and time
 * view, and currentPath is set so the completion listener can replay the same file when
 * BarrageFlags.singleLoop is on. A ToggleEvent on the bus rebuilds the adapter and stops any
 * playback. Pausing the screen stops the player, and deleting or resetting a row turns the shared
 * loop flag off.
 */
package com.vallelia.barrage;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.rxbus.RxBus;
import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.barrage.adapter.AudioAdapter;
import com.vallelia.barrage.bus.EventBusHolder;
import com.vallelia.barrage.bus.ToggleEvent;
import com.vallelia.barrage.flags.BarrageFlags;
import com.vallelia.barrage.util.MusicPlayer;
import com.syido.marquee.R;

public class HistoryActivity extends AppCompatActivity implements AudioAdapter.AudioActionListener {

    @BindView(R.id.back_click)
    ImageView backClick;
    @BindView(R.id.his_recycler)
    RecyclerView hisRecycler;
    AudioAdapter adapter;
    /**
     * A single player is shared by all rows, so starting one row is what redirects its views.
     */
    MusicPlayer player;
    /**
     * This is the file last passed to onPlay, which the completion listener replays when looping.
     */
    String currentPath;

    /**
     * Each call makes a new adapter, so the ToggleEvent handler rebuilds the list from scratch.
     * The listener is set again every time.
     */
    private void initRecycler() {
        adapter = new AudioAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        hisRecycler.setLayoutManager(linearLayoutManager);
        hisRecycler.setAdapter(adapter);
        adapter.setActionListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMPostUtils.INSTANCE.onEvent(this, "audio_list_show");
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        player = new MusicPlayer();
        // On completion, the same file is played again only while the global loop flag is on.
        player.setListener(new MusicPlayer.PlaybackListener() {

            @Override
            public void onCompletion() {
                if (BarrageFlags.singleLoop) {
                    player.play(true, currentPath);
                }
            }
        });
        initRecycler();
        EventBusHolder.getBus().subscribe(this, new RxBus.Callback<ToggleEvent>() {
            @Override
            public void onEvent(ToggleEvent toggleEvent) {
                // The adapter is rebuilt, and any playback is stopped so no old row's views keep
                // getting updates.
                initRecycler();
                adapter.notifyDataSetChanged();
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ToggleEvent subscription made in onCreate.
        EventBusHolder.getBus().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        // Playback never continues once the screen is paused.
        player.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        // Posts this activity itself on the shared bus.
        EventBusHolder.getBus().post(this);
    }

    @OnClick(R.id.back_click)
    public void onViewClicked() {
        finish();
    }

    /**
     * This acts as a toggle on the shared player. If anything is playing, even a different row,
     * the tap only stops it and swaps in the play icon. A second tap is needed to start the new
     * file.
     */
    @Override
    public void onPlay(String filePath, ImageView imageView, SeekBar seekBar, TextView textView) {
        player.setSeekBar(seekBar);
        player.setPlayIcon(imageView);
        player.setTimeView(textView);
        currentPath = filePath;
        if (player.isPlaying()) {
            imageView.setImageResource(R.drawable.item_play);
            player.stop();
        } else {
            UMPostUtils.INSTANCE.onEvent(this, "audio_list_play_click");
            imageView.setImageResource(R.drawable.item_pause);
            player.play(true, filePath);
        }
    }

    @Override
    public void onSingleLoopChanged(boolean singleLoop) {
        // Stored globally so the completion listener can read it.
        BarrageFlags.singleLoop = singleLoop;
    }

    @Override
    public void onAudioDeleted(ImageView playIcon) {
        Log.e("joker", "onAudioDeleted");
        if (player.isPlaying()) {
            playIcon.setImageResource(R.drawable.item_play);
            player.stop();
        }
        // Deleting a row always turns looping off, even if nothing was playing.
        BarrageFlags.singleLoop = false;
    }

    @Override
    public void onReset() {
        if (player.isPlaying()) {
            player.stop();
        }
        // The adapter has just shown the row's loop icon as off.
        BarrageFlags.singleLoop = false;
    }
}

/*
 * Drives a record-then-replay screen. One button starts and stops a microphone recording; stopping
 * saves it as an AudioBean row through LitePal on a background thread and plays it back at once.
 * Other buttons replay the newest saved row, toggle looping and open the history list. A Handler
 * that reposts message 4097 each second drives the elapsed-time display, and the click handler,
 * lifecycle callbacks and bus subscribers share isRecording, elapsedSeconds and recordPath.
 * Leaving the foreground, opening history or a bus value of 0 each end a recording without saving
 * a row for it.
 */
package com.vallelia.barrage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.rxbus.RxBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dotools.umlibrary.UMPostUtils;
import com.vallelia.barrage.bean.AudioBean;
import com.vallelia.barrage.bus.EventBusHolder;
import com.vallelia.barrage.bus.ToggleEvent;
import com.vallelia.barrage.bus.ValueEvent;
import com.vallelia.barrage.flags.BarrageFlags;
import com.vallelia.barrage.util.AudioRecorder;
import com.vallelia.barrage.util.Callback;
import com.vallelia.barrage.util.MusicPlayer;
import com.syido.marquee.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class RereadFragment extends LazyPermissionFragment {


    /**
     * Views bound by ButterKnife in onCreateView; when onDestroyView unbinds, the binding sets
     * each of them back to null.
     */
    @BindView(R.id.reread_record)
    ImageView record;
    @BindView(R.id.reread_txt)
    TextView rereadTxt;
    @BindView(R.id.reread_bg)
    ImageView rereadBg;
    @BindView(R.id.reread_click)
    ImageView rereadClick;
    @BindView(R.id.reread_downlaod)
    ImageView rereadDownlaod;
    @BindView(R.id.reread_loop)
    ImageView rereadLoop;
    @BindView(R.id.reread_play)
    ImageView rereadPlay;
    @BindView(R.id.reread_state_txt)
    TextView rereadStateTxt;
    Unbinder unbinder;
    /**
     * Seconds shown while recording. It starts at -1, and stops reset it to -1, so that the
     * immediate first tick of a recording shows 00:00.
     */
    private long elapsedSeconds = -1;
    /**
     * Created in lazyLoad along with player; the click paths use both without null checks, so they
     * rely on lazyLoad having run first.
     */
    AudioRecorder recorder;
    MusicPlayer player;
    /**
     * Path of the latest recording as reported by the recorder's onText, or of the row last chosen
     * for playback; stopRecording, saveRecording and the loop listener all read it.
     */
    private String recordPath;
    // 在主线程中处理计时事件
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message codes: 999 shows the text carried in msg.obj, 1000 clears the timer display,
            // 1002 resets the play icon, and 4097 is the recording tick.
            if (msg.what == 999) {
                rereadTxt.setText(msg.obj.toString());
            }
            if (msg.what == 1000) {
                rereadTxt.setText("00：00");
            }
            if (msg.what == 1002) {
                rereadPlay.setImageResource(R.drawable.reread_play_normal);
            }
            // The tick reposts itself, so counting runs until removeMessages(4097); every path
            // here that ends a recording, including the failed start in startRecording, removes
            // it.
            if (msg.what == 4097) {
                // 累加秒数
                elapsedSeconds++;
                // 更新计时器显示
                if (rereadTxt != null) {
                    // The null check covers a tick still queued after unbind has cleared
                    // rereadTxt. Example: the second tick after a start makes elapsedSeconds 1,
                    // formatTime gets 1000 ms and the display shows 00:01.
                    rereadTxt.setText(formatTime("mm:ss", elapsedSeconds * 1000));
                }
                // 发送下一次计时事件
                handler.sendEmptyMessageDelayed(4097, 1000);
            }

        }
    };
    /**
     * Decides whether the record button starts or stops, and whether onPause and the history
     * button must stop the recorder; set at the start of startRecording and cleared by every
     * stopping path.
     */
    private boolean isRecording = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds after the superclass has inflated the layout; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call made on every onResume.
        EventBusHolder.getBus().unregister(RereadFragment.this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reread;
    }

    @Override
    protected void initViews(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback and recording stop whenever the screen leaves the foreground. A recording
        // stopped here is never passed to saveRecording, and its tick and state are reset.
        if (player != null && player.isPlaying()) {
            player.stop();
            rereadStateTxt.setVisibility(View.GONE);
        }
        if (isRecording) {
            recorder.stopRecording();
            record.setVisibility(View.GONE);
            rereadClick.setImageResource(R.drawable.reread_click_normal);
            rereadStateTxt.setVisibility(View.GONE);
            rereadTxt.setText("00:00");
            isRecording = false;
            handler.removeMessages(4097);
            elapsedSeconds = -1;
            rereadPlay.setEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHolder.getBus().register(RereadFragment.this);
        UMPostUtils.INSTANCE.onFragmentResume(attachedContext, "Reread");
        if (player != null) {
            if (player.isPlaying()) {
                rereadPlay.setImageResource(R.drawable.reread_paly_click);
            } else {
                rereadPlay.setImageResource(R.drawable.reread_play_normal);
            }
        }
        // The history icon shows its pressed form whenever at least one saved row exists, re-read
        // on each resume.
        List<AudioBean> all = LitePal.findAll(AudioBean.class);
        if (all.size() > 0) {
            rereadDownlaod.setImageResource(R.drawable.reread_download_press);
        } else {
            rereadDownlaod.setImageResource(R.drawable.reread_downlaod_normal);
        }
    }

    @OnClick({R.id.reread_click, R.id.reread_downlaod, R.id.reread_loop, R.id.reread_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reread_click:
                // One button toggles: idle starts a recording, recording stops, saves and plays it
                // back.
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording();
                }

                break;
            case R.id.reread_downlaod:
                // The recorder is stopped and the display reset before opening history, but
                // saveRecording is not called, so no row is saved for this take.
                if (isRecording) {
                    recorder.stopRecording();
                    record.setVisibility(View.GONE);
                    rereadClick.setImageResource(R.drawable.reread_click_normal);
                    isRecording = false;
                    handler.sendEmptyMessage(1000);
                    handler.removeMessages(4097);
                    elapsedSeconds = -1;
                    rereadPlay.setEnabled(true);
                }
                startActivity(new Intent(attachedContext, HistoryActivity.class));
                break;
            case R.id.reread_loop:
                // loopPlay is a static flag rather than fragment state; the player's completion
                // listener reads it, and lazyLoad restores the icon from it.
                if (BarrageFlags.loopPlay) {
                    BarrageFlags.loopPlay = false;
                    rereadLoop.setImageResource(R.drawable.reread_loop_normal);
                } else {
                    BarrageFlags.loopPlay = true;
                    rereadLoop.setImageResource(R.drawable.reread_loop_press);

                }
                break;
            case R.id.reread_play:
                if (player.isPlaying()) {
                    player.stop();
                    rereadStateTxt.setVisibility(View.GONE);
                    rereadPlay.setImageResource(R.drawable.reread_play_normal);
                } else {
                    // With no saved recording the play button is disabled. Only the end of a
                    // recording (stopRecording, the history branch above, a pause or a failed
                    // start) enables it again.
                    if (LitePal.findLast(AudioBean.class) == null) {
                        rereadPlay.setEnabled(false);
                        Toast.makeText(attachedContext, "没有找到录制的音频，请先录制", Toast.LENGTH_SHORT).show();
                    } else {
                        rereadPlay.setImageResource(R.drawable.reread_paly_click);
                        rereadPlay.setEnabled(true);

                        // Plays the most recently saved row, which looping then replays.
                        recordPath = LitePal.findLast(AudioBean.class).getPath();
                        player.play(true, recordPath);
                    }
                }
                break;
        }
    }

    /**
     * Day label stored with each row, in the default locale; called on the saving thread.
     */
    protected String saveDayLabel() {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());

    }

    private String titleTimestamp() {
        // Title for a new row, the date and time to the second, so two saves within one second get
        // the same title.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    /**
     * Splits seconds into minutes and seconds, each padded to two digits around a spaced colon: 75
     * gives 01 : 15, 0 gives 00 : 00, and minutes are not capped, so 3600 gives 60 : 00.
     */
    private String formatDuration(double seconds) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(Math.floor(seconds / 60)) + " : " + df.format(seconds % 60);
    }


    /**
     * Saves one row off the main thread; a failed save is only logged. It must run before
     * elapsedSeconds is reset, which is why stopRecording calls it first.
     */
    private void saveRecording() {
        // 先记下时长，主线程随后会把它重置为 -1
        final long seconds = elapsedSeconds;
        // 在子线程中执行耗时操作
        new Thread(new Runnable() {
            @Override
            public void run() {

                AudioBean aBean = new AudioBean();
                aBean.setTitle(titleTimestamp());
                aBean.setPath(recordPath);
                aBean.setSaveTime(saveDayLabel());
                // -1 means no tick ran, so the duration is stored as zero; a take stopped after
                // the tick reached 75 is stored as 01 : 15.
                if (seconds == -1) {
                    aBean.setSaveAudioLong(formatDuration(0));
                } else {
                    aBean.setSaveAudioLong(formatDuration(seconds));
                }
                if (!aBean.save()) {
                    Log.e("reread", "save lost !!");
                }
            }
        }).start();
    }

    @Override
    protected void lazyLoad() {
        // The icon follows the shared static flag, not state kept by this fragment.
        if (BarrageFlags.loopPlay) {
            rereadLoop.setImageResource(R.drawable.reread_loop_press);
        } else {
            rereadLoop.setImageResource(R.drawable.reread_loop_normal);
        }
        EventBusHolder.getBus().subscribe(RereadFragment.this, new RxBus.Callback<ValueEvent>() {
            @Override
            public void onEvent(ValueEvent commonEvent) {
                // Value 0 stops recorder, player and tick and resets the screen, without saving
                // the take.
                if (commonEvent.getValue() == 0) {
                    if (recorder != null) {
                        recorder.stopRecording();
                    }
                    if (player != null) {
                        player.stop();
                        rereadStateTxt.setVisibility(View.GONE);
                    }
                    handler.removeMessages(4097);
                    rereadClick.setImageResource(R.drawable.reread_click_normal);
                    rereadTxt.setText("00:00");
                    record.setVisibility(View.GONE);
                    rereadPlay.setImageResource(R.drawable.reread_play_normal);
                    // 重置一系列状态
                    isRecording = false;

                    elapsedSeconds = -1;

                }


            }
        });
        recorder = new AudioRecorder(attachedContext);
        recorder.setListener(new Callback() {
            @Override
            public void onDone() {

            }

            @Override
            public void onText(String path) {
                // Stored for saveRecording, the immediate playback in stopRecording and later loop
                // replays.
                recordPath = path;
                Log.e("reread", "uriPath: " + recordPath);
            }
        });
        player = new MusicPlayer();
        // The player is given the same TextView that the recording tick writes to.
        player.setTimeView(rereadTxt);
        // On completion with loop on, this replays recordPath (the recording last played).
        player.setListener(() -> {
            if (BarrageFlags.loopPlay) {
                if (recordPath != null) {
                    player.play(true, recordPath);
                }
            } else {
                rereadPlay.setImageResource(R.drawable.reread_play_normal);
            }
        });
        EventBusHolder.getBus().subscribe(RereadFragment.this, new RxBus.Callback<ToggleEvent>() {
            @Override
            public void onEvent(ToggleEvent commonEvent) {
                // An enabled toggle resets the play icon through message 1002 on the handler.
                if (commonEvent.getEnabled()) {
                    handler.sendEmptyMessage(1002);
                }
            }
        });


    }

    private void startRecording() {
        // The tick starts before the recorder. If startRecording throws, the tick is removed
        // again and the screen goes back to not recording.
        handler.sendEmptyMessage(4097);
        UMPostUtils.INSTANCE.onEvent(attachedContext, "repeat_record_click");

        rereadStateTxt.setVisibility(View.VISIBLE);
        rereadStateTxt.setText("正在录音");
        isRecording = true;
        // Play stays disabled for the whole recording; every path that ends or aborts one enables
        // it again.
        rereadPlay.setEnabled(false);

        if (player.isPlaying()) {
            player.stop();
            rereadPlay.setImageResource(R.drawable.reread_play_normal);
            rereadClick.setEnabled(true);
        }
        rereadClick.setImageResource(R.drawable.reread_click_press);
        try {
            recorder.startRecording();
            record.setVisibility(View.VISIBLE);
            // The record indicator shows only once the recorder has started without throwing.
            loadRecordIcon(record);

        } catch (Exception e) {
            e.printStackTrace();
            handler.removeMessages(4097);
            record.setVisibility(View.GONE);
            rereadStateTxt.setVisibility(View.GONE);
            rereadClick.setImageResource(R.drawable.reread_click_normal);
            isRecording = false;
            rereadPlay.setEnabled(true);
        }
    }

    private void stopRecording() {
        // Order matters: the display is cleared and the tick removed, then saveRecording snapshots
        // elapsedSeconds, which is reset to -1 only afterwards; resetting it before saveRecording
        // would store every take as 00 : 00.
        handler.sendEmptyMessage(1000);
        handler.removeMessages(4097);

        record.setVisibility(View.GONE);
        recorder.stopRecording();
        saveRecording();


        rereadStateTxt.setText("正在播放");
        rereadClick.setImageResource(R.drawable.reread_restart);
        isRecording = false;
        // The take just finished is played at once from recordPath.
        player.play(true, recordPath);
        rereadPlay.setImageResource(R.drawable.reread_paly_click);
        elapsedSeconds = -1;
        rereadPlay.setEnabled(true);
    }


    /**
     * Replaces mm and ss in the pattern with zero-padded minutes and seconds, dropping hours:
     * 61000 ms gives 01:01, and 3600000 ms wraps to 00:00.
     */
    public static String formatTime(String format, long milliseconds) {
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int seconds = (int) (((milliseconds / 1000) % 60) % 60);

        // 使用String.format来确保分钟和秒数总是拥有两位数字
        String minutesStr = String.format(Locale.getDefault(), "%02d", minutes);
        String secondsStr = String.format(Locale.getDefault(), "%02d", seconds);

        return format.replace("mm", minutesStr).replace("ss", secondsStr);
    }


    private void loadRecordIcon(ImageView record) {
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this)
                .load(R.drawable.record)
                .listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource
                            ) {
                                // Returning false in both callbacks lets Glide carry on with its
                                // normal handling of the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource
                            ) {
                                return false;
                            }
                        }
                )
                .into(record);


    }

}

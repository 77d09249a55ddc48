/*
 * Drives one MediaPlayer at a time from a file path and mirrors its progress on an optional
 * SeekBar, TextView and play icon. play releases any earlier player, prepares a new one
 * synchronously, seeks and starts it, then posts message 100 to a Handler that refreshes the bar
 * and a remaining-time label each second while state is 320. Dragging the bar pauses a playing
 * player and, on release, seeks and resumes it. Completion and stop both release the player, put
 * back the label text saved by play and set state 310.
 */
package com.vallelia.barrage.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallelia.barrage.flags.BarrageFlags;
import com.syido.marquee.R;

public class MusicPlayer {
    private ImageView playIcon;
    private TextView timeView;
    private SeekBar seekBar;
    /**
     * Label text captured by play before playback begins.
     */
    String defaultText;
    //播放状态：200 初始，220 计时，310 停止，320 播放中
    private int state = 200;
    /**
     * Released on completion but set to null only by stop and play.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Parsed in state 220 and replaced by the current time on every tick.
     */
    private String startTime;
    /**
     * Snapshot of state at the start of a drag, so the drop knows whether to resume.
     */
    private int playState;
    /**
     * Running total of seconds gathered by the 220 ticks.
     */
    private long elapsedSeconds = 0;
    //播放状态监听
    private PlaybackListener listener;

    // 设置进度条时注册拖动监听
    private void registerSeekBarListener() {
        // setSeekBar calls this, so each bar assigned gets the listener.
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Also fires on the handler's own setProgress; the tick is reposted after that
                    // call, so the loop survives, while a user drag stops it. The label here shows
                    // position, e.g. progress 83000 gives 83 s, "00:01:23", which the tick then
                    // overwrites with remaining time.
                    handler.removeMessages(100);
                    ElapsedTime elapsedTime = ElapsedTime.fromSeconds(progress / 1000);
                    if (timeView != null) {
                        timeView.setText(String.format("%02d:%02d:%02d", elapsedTime.hours, elapsedTime.minutes, elapsedTime.seconds));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The snapshot lets onStopTrackingTouch restart only if playback was running
                    // when the drag began.
                    handler.removeMessages(100);
                    playState = state;
                    if (playState == 320) {
                        pausePlayer(mediaPlayer);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The seek happens either way; only a drag that began during playback restarts
                    // the player and the tick chain.
                    seekTo(mediaPlayer, MusicPlayer.this.seekBar.getProgress());
                    if (playState == 320) {
                        startPlayer(mediaPlayer);
                        handler.sendEmptyMessage(100);
                    }
                }
            });
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void setPlayIcon(ImageView playIcon) {
        this.playIcon = playIcon;
    }

    /**
     * Set the bar before play so its max and starting seek are applied.
     */
    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        registerSeekBarListener();
    }

    /**
     * Releases the finished player and resets the bar, the label and the play icon. The icon is
     * left alone while BarrageFlags.singleLoop is set.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // State 310 matches neither handler branch, so no queued tick reads the released
            // player.
            state = 310;
            handler.removeMessages(100);
            mediaPlayer.stop();
            mediaPlayer.release();
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            if (timeView != null) {
                timeView.setText(defaultText);
            }
            if (playIcon != null && !BarrageFlags.singleLoop) {
                playIcon.setImageResource(R.drawable.item_play);
            }
            // Last, so a replay it starts keeps its progress tick.
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    /**
     * 开始播放
     */
    private boolean startPlayer(MediaPlayer player) {
        // Returns false for a null player or when start throws, logging instead of propagating.
        boolean result = false;
        try {
            if (player != null) {
                player.start();
                result = true;
            }
        } catch (Exception e) {
            Log.e("joker", "ERR: " + e.getMessage());
        }
        return result;
    }

    /**
     * 准备资源
     */
    private boolean prepareSource(MediaPlayer player, String path) {
        // prepare is synchronous, so play blocks its thread until the file is ready; on failure
        // play leaves state and views untouched.
        boolean result = false;
        try {
            player.setDataSource(path);
            player.prepare();
            result = true;
        } catch (Exception e) {
            Log.e("joker", "ERR: " + e.getMessage());
        }
        return result;
    }

    /**
     * 定位播放
     *
     * @param position 播放位置
     * @return 是否定位成功
     */
    private boolean seekTo(MediaPlayer player, int position) {
        boolean result = false;
        try {
            // A negative position is refused and reported as false.
            if (player != null && position >= 0) {
                player.seekTo(position);
                result = true;
            }
        } catch (Exception e) {
            Log.e("joker", "ERR: " + e.getMessage());
        }
        return result;
    }

    /**
     * 结束播放
     */
    private boolean stopPlayer(MediaPlayer player, boolean isDestroy) {
        boolean result = false;
        try {
            if (player != null) {
                player.stop();
                // Without release the player stays stopped and would need preparing again before
                // it could start.
                if (isDestroy) {
                    player.release();
                }
                result = true;
            }
        } catch (Exception e) {
            Log.e("joker", "ERR: " + e.getMessage());
            // An unprepared player throws on stop, and is still released.
            if (isDestroy) {
                player.release();
            }
        }
        return result;
    }

    /**
     * 暂停播放
     */
    private boolean pausePlayer(MediaPlayer player) {
        boolean result = false;

        try {
            if (player != null) {
                player.pause();
                result = true;
            }
        } catch (Exception e) {
            Log.e("joker", "ERR: " + e.getMessage());
        }

        return result;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Ticks are removed and state set before release, and the field is nulled so isPlaying and
        // a later play see no player.
        try {
            handler.removeMessages(100);
            state = 310;
            if (timeView != null) {
                timeView.setText(defaultText);
            }
            stopPlayer(mediaPlayer, true);
            this.mediaPlayer = null;
        } catch (Exception e) {
        }
    }

    /**
     * False with no player or when the query throws, as it does on the player released by
     * completion.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 播放进度
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // Handler() binds to the Looper of the thread that builds this object; it updates views,
        // so build it on the main thread.
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 100) {
                    // Each tick adds the seconds since startTime, then moves startTime to this
                    // tick's time, so ticks about a second apart add 1 each.
                    if (state == 220) {
                        ElapsedTime elapsedTime = ElapsedTime.fromDateString(startTime);

                        elapsedSeconds = elapsedSeconds + elapsedTime.totalSeconds;
                        startTime = ElapsedTime.formatTimestamp(elapsedTime.nowMillis);
                        handler.sendEmptyMessageDelayed(100, 1000);
                    } else if (state == 320) {

                        // Positions are in milliseconds; e.g. duration 200000 and position 50000
                        // leave 150 s, shown as "02:30".
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        if (seekBar != null) {
                            seekBar.setProgress(currentPosition);
                        }
                        ElapsedTime elapsedTime =
                                ElapsedTime.fromSeconds((mediaPlayer.getDuration() - currentPosition) / 1000);
                        if (timeView != null) {
                            timeView.setText(String.format("%02d:%02d", elapsedTime.minutes, elapsedTime.seconds));
                        }
                        // Reposts itself; the chain ends when state leaves 220 and 320, a
                        // removeMessages(100) clears it, or an exception skips the repost.
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                }
            } catch (Exception e) {

            }
        }
    };


    /**
     * isStart true plays from 0; false resumes at the bar's progress, which a drag may have set.
     */
    public void play(boolean isStart, String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("joker", "ERR: play music path is null");
            return;
        }
        try {
            if (timeView != null) {
                // The label's text before playback, which stop and completion put back.
                defaultText = timeView.getText().toString();
            }
            // The old player is released before the new one is created, so only one holds audio
            // resources.
            stopPlayer(mediaPlayer, true);
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(completionListener);
            if (prepareSource(mediaPlayer, path)) {
                state = 320;
                if (seekBar != null) {
                    // Duration may be -1 when unknown, so max is kept at least 1; a 180000 ms file
                    // gives max 180000, one unit per millisecond.
                    if (mediaPlayer.getDuration() > 1) {
                        seekBar.setMax(mediaPlayer.getDuration());
                    } else {
                        seekBar.setMax(1);
                    }
                    if (isStart) {
                        seekTo(mediaPlayer, 0);
                    } else {
                        seekTo(mediaPlayer, seekBar.getProgress());
                    }
                }

                if (startPlayer(mediaPlayer)) {
                    // Clearing first keeps a replay from running two tick chains at once.
                    handler.removeMessages(100);
                    handler.sendEmptyMessage(100);
                }
            }
        } catch (Exception e) {
            Log.e("joker", "ERR: " + e.getMessage());
        }

    }

    /**
     * 播放监听
     */
    public interface PlaybackListener {
        /**
         * Called after the player is released and the views reset.
         */
        void onCompletion();
    }
}

/*
 * Drives the live-amplification page. lazyLoad creates the AudioEffectEngine, the AudioRelay and
 * the output path, and subscribes to page-change ValueEvents. A click flips the volatile
 * amplifying flag and calls startAmplify or stopAmplify. startAmplify gives a fresh
 * PipedInputStream to both the engine and the relay, gives the relay a fresh PipedOutputStream,
 * and starts a copy thread that runs only while amplifying is true. Whatever stops it, whether a
 * second click, onPause or a switch to page 1, calls stopAmplify and clears the flag so the copy
 * thread exits.
 */
package com.vallelia.barrage;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.vallelia.barrage.bus.EventBusHolder;
import com.vallelia.barrage.bus.ValueEvent;
import com.vallelia.barrage.util.AudioEffectEngine;
import com.vallelia.barrage.util.AudioRelay;
import com.vallelia.barrage.util.LogDirectory;
import com.syido.marquee.R;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExpandFragment extends LazyPermissionFragment {

    /**
     * This 16-bit PCM encoding is passed to effectEngine.start on every run.
     */
    private int encodeMode = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Set once in lazyLoad, so every run during this fragment's life writes to the same path.
     */
    private String outputPath;
    /**
     * Both pipes are replaced on each startAmplify. The copy thread reads these fields on every
     * pass, not values captured at start.
     */
    PipedOutputStream pipeOut;
    PipedInputStream pipeIn;
    AudioEffectEngine effectEngine;
    AudioRelay audioRelay;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.expand_click)
    ImageView expandClick;
    @BindView(R.id.expand_sound_gif)
    ImageView expandSoundGif;
    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * True between startAmplify and the next stopAmplify called from a click, a bus event or
     * onPause.
     */
    private volatile boolean amplifying = false;
    @BindView(R.id.state)
    TextView state;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    Context context;

    /**
     * Gives local time in the form of eight date digits, an underscore and six time digits, which
     * is used as the output file name.
     */
    private String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }

    /**
     * The caller must set amplifying to true before calling this, because the copy thread checks
     * it at once and would exit straight away otherwise. Each component gets its streams before
     * its start() call.
     */
    private void startAmplify() {
        pipeIn = new PipedInputStream();
        effectEngine.setActive(true);
        effectEngine.setInputStream(pipeIn);
        effectEngine.start(outputPath, encodeMode);

        pipeOut = new PipedOutputStream();
        audioRelay.setActive(true);
        audioRelay.setOutputStream(pipeOut);
        audioRelay.setInputStream(pipeIn);
        audioRelay.start();
        // Copy thread that moves whatever is available from pipeIn to pipeOut in chunks of up to
        // 1024 bytes while amplifying. It reads only when available() is above 0, so read does not
        // wait for data. Exceptions are logged and copying continues.
        new Thread() {
            @Override
            public void run() {
                int BUFF_SIZE = 1024;
                byte[] buffer = new byte[BUFF_SIZE];
                while (amplifying) {
                    try {

                        // Checking available() first means read() never waits for data, so the
                        // loop notices amplifying turning false. It also guarantees len is at
                        // least 1.
                        if (pipeIn.available() > 0) {
                            int len = pipeIn.read(buffer);
                            // pipeOut is read again here because it is a field that startAmplify
                            // replaces on each run.
                            if (pipeOut != null) {
                                pipeOut.write(buffer, 0, len);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("joker", "startTrack Exception " + e.toString());
                    }
                }
            }
        }.start();

        // The button label changes to its stop text and the sound animation starts.
        state.setText("停止");
        loadGifInto(expandSoundGif);
    }

    /**
     * This does not clear amplifying, so every caller sets the flag to false itself. It needs
     * lazyLoad to have run and the views to still be bound.
     */
    private void stopAmplify() {
        effectEngine.stop();

        audioRelay.stop();
        expandSoundGif.setImageResource(R.drawable.expand_click_normal);

        state.setText("开始");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in lazyLoad.
        EventBusHolder.getBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

    @Override
    public void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onFragmentResume(context, ExpandFragment.class.getName());
        // Amplification is stopped on every pause, and the flag is then cleared so the copy
        // thread's loop ends.
        stopAmplify();
        amplifying = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onFragmentResume(context, ExpandFragment.class.getName());
        // Posts this fragment itself on the shared bus.
        EventBusHolder.getBus().post(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Toggles the mode. On start, the flag is set before startAmplify so the copy thread's loop
     * runs. On stop, it is cleared first.
     */
    @OnClick(R.id.expand_click)
    public void onViewClicked() {
        //实时扩音
        if (!amplifying) {
            amplifying = true;
            UMPostUtils.INSTANCE.onEvent(context, "speaker_start_click");
            startAmplify();
        } else {
            amplifying = false;
            stopAmplify();
        }
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void lazyLoad() {
        // The engine, the relay and the output path exist only from here on. startAmplify and
        // stopAmplify assume lazyLoad has already run.
        effectEngine = new AudioEffectEngine(context,null);
        audioRelay = new AudioRelay(null);//中转data
        outputPath = LogDirectory.path + File.separator + timestamp();
        // Position 1 is the second tab, so switching to it stops amplification. stopAmplify runs
        // even if nothing was playing.
        EventBusHolder.getBus().subscribe(this, new RxBus.Callback<ValueEvent>() {
            @Override
            public void onEvent(ValueEvent valueEvent) {
                int position = valueEvent.getValue();
                if (position == 1) {
                    stopAmplify();
                    amplifying = false;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_expand;
    }

    /**
     * Glide loads the animated drawable into the view. Both listener methods return false, so
     * Glide goes on to show the image or handle the error in its normal way.
     */
    private void loadGifInto(ImageView view) {
        Glide.with(this).load(R.drawable.expand_gif).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view);
    }

}

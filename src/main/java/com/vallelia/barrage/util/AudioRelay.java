/*
 * Call setOutputStream, setInputStream and setActive(true), then start, which creates the playing
 * end of the pipe and spawns the thread. stop clears the flag, joins the thread and closes both
 * given streams. The thread owns the AudioTrack and the reading end, and releases both in its
 * finally block.
 */
package com.vallelia.barrage.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Playing side of the live amplifier. While active, a background thread plays through the speaker
 * (mono 16-bit PCM at 44100 Hz, as AudioRecorder records) what arrives on the pipe whose output
 * stream it was given, which ExpandFragment's copy thread fills from the AudioEffectEngine's pipe.
 */
public class AudioRelay {
    private static final int SAMPLE_RATE = 44100;
    /**
     * Bytes per read, which is 512 16-bit samples; each read takes at most this much from the
     * pipe.
     */
    private static final int READ_SIZE = 1024;
    /**
     * Room for about a third of a second of audio between the copy thread and the speaker.
     */
    private static final int SINK_SIZE = 32 * 1024;

    private volatile boolean active;
    private PipedOutputStream outputStream;
    private PipedInputStream inputStream;
    private Thread thread;

    /**
     * No caller passes a listener, and none is called.
     */
    public AudioRelay(Callback listener) {
    }

    /**
     * The playing thread runs only while this is true.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setOutputStream(PipedOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * The pipe that feeds the output stream: stop closes it, so nothing more flows on.
     */
    public void setInputStream(PipedInputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Connects a reading end to the output stream at once, so it can be written to as soon as this
     * returns, and starts playing in the background.
     */
    public void start() {
        final PipedInputStream sink;
        try {
            // If the output stream is already connected, this throws: start logs it and returns
            // without a thread, and a later stop finds no thread to join.
            sink = new PipedInputStream(outputStream, SINK_SIZE);
        } catch (IOException e) {
            Log.e("joker", "AudioRelay " + e);
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(sink);
            }
        });
        thread.start();
    }

    /**
     * Ends the playing thread and waits for it; the thread releases the AudioTrack. Then closes the
     * pipe streams it was given. Does nothing to a relay that was not started.
     */
    public void stop() {
        // Join first, then close: when stop returns, the track is released and both given pipe
        // ends are closed.
        active = false;
        Thread running = thread;
        thread = null;
        if (running != null) {
            running.interrupt();
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Closing the output stream marks end of stream for its connected reader; close logs any
        // IOException, so both closes always run.
        close(outputStream);
        close(inputStream);
    }

    private void play(PipedInputStream sink) {
        AudioTrack track = null;
        try {
            // The track gets only the platform minimum buffer; the 32 KB pipe in front of it holds
            // any backlog.
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            track.play();
            byte[] buffer = new byte[READ_SIZE];
            while (active) {
                // Whole samples only, and only what is there: a read that waits for data is not
                // woken by the copy thread's writes, which never flush.
                int count = Math.min(sink.available(), buffer.length) & ~1;
                if (count == 0) {
                    // Polls every 5 ms; an interrupt from stop throws out of the sleep into the
                    // InterruptedException branch.
                    Thread.sleep(5);
                    continue;
                }
                int len = sink.read(buffer, 0, count);
                // In stream mode this write blocks until the track accepts the bytes, which paces
                // the loop to playback speed.
                track.write(buffer, 0, len);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("joker", "AudioRelay " + e);
        } catch (InterruptedException e) {
            // stop() ended a wait for data.
        } finally {
            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException e) {
                    Log.e("joker", "AudioRelay stop " + e);
                }
                track.release();
            }
            // Once the reading end is closed, a later write to outputStream fails instead of
            // filling a pipe that nothing reads.
            close(sink);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("joker", "close " + e);
            }
        }
    }
}

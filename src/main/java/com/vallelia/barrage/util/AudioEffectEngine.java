/*
 * Call setInputStream and setActive(true) before start, which spawns the capture thread; stop
 * clears the flag, then interrupts and joins that thread. The thread owns the AudioRecord, the
 * file stream and the pipe's writing end, and releases all three in its finally block, whether it
 * ends through the flag, a read error, an exception or an interrupt.
 */
package com.vallelia.barrage.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Capture side of the live amplifier. While active, a background thread records the microphone
 * (mono at 44100 Hz, as AudioRecorder does), writes every chunk to the output file and feeds it into
 * the pipe whose input stream it was given, from which ExpandFragment's copy thread moves it on to
 * the AudioRelay that plays it.
 */
public class AudioEffectEngine {
    private static final int SAMPLE_RATE = 44100;
    /**
     * Capacity of a PipedInputStream made with its default constructor, as ExpandFragment makes it.
     * Each read of the microphone is one pipe load.
     */
    private static final int PIPE_SIZE = 1024;

    /**
     * Volatile because the capture thread polls it while stop and setActive write it from another
     * thread.
     */
    private volatile boolean active;
    private PipedInputStream inputStream;
    private Thread thread;

    /**
     * No caller passes a listener, and none is called.
     */
    public AudioEffectEngine(Context context, Callback listener) {
    }

    /**
     * The capture thread runs only while this is true.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setInputStream(PipedInputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Creates the output file's folder and starts capturing in the background. encodeMode is the
     * AudioFormat encoding of the samples (2: 16-bit PCM), written to the file as they come.
     */
    public void start(String outputPath, final int encodeMode) {
        final File output = new File(outputPath);
        File folder = output.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            Log.e("joker", "output folder not created: " + folder);
        }
        // Copied into a local before the thread starts, so a later setInputStream cannot change
        // the pipe of a capture that is already running.
        final PipedInputStream pipe = inputStream;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                capture(output, pipe, encodeMode);
            }
        });
        thread.start();
    }

    /**
     * Ends the capture thread and waits for it; the thread releases the microphone and closes the
     * file and the pipe. Does nothing when not started.
     */
    public void stop() {
        // Clearing the flag ends both loops at their next check; the interrupt covers a thread
        // that is sleeping in writeToPipe.
        active = false;
        Thread running = thread;
        thread = null;
        if (running != null) {
            running.interrupt();
            try {
                // Because of the join, the microphone is released and the file closed by the time
                // stop returns, so the file can be read at once.
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void capture(File output, PipedInputStream pipe, int encodeMode) {
        AudioRecord recorder = null;
        FileOutputStream fileOut = null;
        PipedOutputStream pipeOut = null;
        try {
            fileOut = new FileOutputStream(output);
            pipeOut = new PipedOutputStream(pipe);
            // Four times the platform minimum. An unsupported encodeMode makes the minimum
            // negative, the AudioRecord constructor then throws, and the capture ends in the
            // RuntimeException branch.
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, encodeMode) * 4;
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, encodeMode, bufferSize);
            recorder.startRecording();
            byte[] buffer = new byte[PIPE_SIZE];
            while (active) {
                int len = recorder.read(buffer, 0, buffer.length);
                // A negative return is an AudioRecord error code; zero is not an error and simply
                // writes nothing.
                if (len < 0) {
                    Log.e("joker", "AudioEffectEngine read error " + len);
                    break;
                }
                // Each chunk goes to the file before the pipe, so if stop interrupts the pipe
                // write, the file already holds that chunk.
                fileOut.write(buffer, 0, len);
                writeToPipe(pipe, pipeOut, buffer, len);
            }
        } catch (IOException | RuntimeException e) {
            Log.e("joker", "AudioEffectEngine " + e);
        } catch (InterruptedException e) {
            // stop() ended a wait for room in the pipe.
        } finally {
            // recorder.stop throws IllegalStateException when recording never started; the
            // exception is logged so that release still runs.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (IllegalStateException e) {
                    Log.e("joker", "AudioEffectEngine stop " + e);
                }
                recorder.release();
            }
            close(fileOut);
            // Closing the writing end marks end of stream for whoever reads the pipe.
            close(pipeOut);
        }
    }

    /**
     * Writes no more than the pipe has room for at a time. A write into a full pipe would wait for
     * a reader that wakes it, and the copy thread that empties this pipe polls available() instead.
     */
    private void writeToPipe(PipedInputStream pipe, PipedOutputStream pipeOut, byte[] data, int len)
            throws IOException, InterruptedException {
        int off = 0;
        while (off < len && active) {
            // Room is the free space in the pipe's buffer: with 300 bytes unread, 724 bytes may be
            // written now.
            int room = PIPE_SIZE - pipe.available();
            if (room <= 0) {
                // Sleeps briefly instead of blocking in write; an interrupt here throws
                // InterruptedException up to capture.
                Thread.sleep(2);
                continue;
            }
            int count = Math.min(room, len - off);
            pipeOut.write(data, off, count);
            off += count;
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

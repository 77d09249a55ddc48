/*
 * Records mono 16-bit PCM at 44100 Hz from the camcorder audio source into a fixed file,
 * test1.pcm, in the app's music folder, then converts it to a WAV named from the current time.
 * startRecording opens the recorder and starts a writer thread that reads samples while the
 * volatile recording flag stays true. stopRecording clears the flag, joins that thread, releases
 * the recorder, hands the WAV path to the listener and runs the conversion. setListener must be
 * called before stopRecording, which uses the listener unconditionally.
 */
package com.vallelia.barrage.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecorder {
    //采样率
    int sampleRate = 44100;
    //通道 单通道
    int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    //采集精度 16Bit
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //最小缓冲区
    int recordBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat) * 4;
    //音频录制
    AudioRecord recorder;
    // 把录音写入文件的线程
    Thread writerThread;

    volatile boolean recording = false;

    private Context context;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    private Callback listener;

    /**
     * Used as the number of shorts per read and the size of the read array, while
     * recordBufferSize, four times the minimum in bytes, sizes the recorder's own buffer.
     */
    static final int bufferSize = AudioRecord.getMinBufferSize(44100,
            AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT) * 4;

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void stopRecording() {
        // Cleared first so the writer loop exits after its current read and the join below can
        // return.
        recording = false;
        try {
            // The writer thread ends its last read and closes the PCM file before the recorder
            // is released and the file converted.
            if (writerThread != null) {
                writerThread.join();
            }
            if (recorder != null) {
//[1] 将录音队列线程停止
//[2] 将录音、录音队列线程对象置为null
//[3] 释放Android系统底层创建的硬件资源、链接资源
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        }catch (Exception e){
            // If join or stop throws, the recorder is still released here.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        // Names have one-second resolution, so two stops in the same second map to the same WAV
        // name, and the older file is deleted below.
        SimpleDateFormat wavNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        //Convert to WAV
        PcmWavConverter converter = new PcmWavConverter(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        File pcm = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test1.pcm");
        File wav = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC),wavNameFormat.format(new Date())+ ".wav");

        // The listener gets the path before the conversion below has written the file.
        listener.onDone();
        listener.onText(wav.getAbsolutePath());

        if (!wav.mkdirs()) {
            Log.e("joker", "wavFile Directory not created");
        }
        if (wav.exists()) {
            wav.delete();
        }

        converter.convertToWav(pcm.getAbsolutePath(), wav.getAbsolutePath());
    }

    public void startRecording() {
        // A repeated call while recording returns without opening a second recorder or thread.
        if (recording) {
            return;
        }
        //初始化recorder
        recorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                sampleRate, channelConfig, audioFormat, recordBufferSize);
        // A microphone that cannot be opened (busy, or not allowed) leaves it uninitialized.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("sound", "mAudioRecord初始化失败");
            // Thrown before the flag is set, so the object stays in the not-recording state.
            throw new IllegalStateException("mAudioRecord初始化失败");
        }

        recording = true;

        final File pcm = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "test1.pcm");

        if (pcm.exists()) {
            pcm.delete();
        }

        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream encodeOutputStream = null;
                try {
                    // If the file cannot be opened the stream stays null, and the loop then keeps
                    // spinning without reading until recording is cleared.
                    encodeOutputStream = new FileOutputStream(pcm);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //用户开始录制声音
                try {
                    // Capture starts on the writer thread; each read blocks until samples arrive
                    // and returns their count or a negative error code.
                    recorder.startRecording();
                    //建立bufferSize个short的缓存
                    short[] buffer = new short[bufferSize];
                    //判断是否在录制
                    while (recording) {
                        if (encodeOutputStream != null) {
                            //音频流读取参数
                            int readNumber = recorder.read(buffer, 0, bufferSize);
                            // Writes the readNumber samples just read; an error code writes
                            // nothing.
                            for (int i = 0; i < readNumber; i++) {
                                //容错机制
                                if (readNumber != AudioRecord.ERROR_INVALID_OPERATION) {
                                    try {
                                        // Each sample goes out as its own two-byte little-endian
                                        // write.
                                        encodeOutputStream.write(shortToBytes(buffer[i]));
                                    } catch (IOException e) {
                                        Log.e("joker", "IOException ERR:" + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                }
                // The stream is closed only after the loop ends, so once join returns in
                // stopRecording the PCM file is complete.
                if (encodeOutputStream != null) {
                    try {
                        encodeOutputStream.close();
                    } catch (IOException e) {
                        Log.e("joker", "IOException ERR:" + e.getMessage());
                    }
                }
            }
        });
        writerThread.start();
    }

    //将short按小端序转换为2个字节
    public static byte[] shortToBytes(short shortIn) {
        // Low byte first: 0x1234 gives {0x34, 0x12}, and -2 gives {0xFE, 0xFF} because the
        // arithmetic shift keeps the sign.
        byte[] buffer = new byte[2];
        for (int i = 0; i < buffer.length; i++) {
            //通过取位与操作转换
            buffer[i] = (byte) (shortIn & 0xff);
            shortIn >>= 8;
        }
        return buffer;
    }
}

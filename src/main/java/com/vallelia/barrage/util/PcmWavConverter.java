package com.vallelia.barrage.util;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Converts a headerless PCM file into a WAV file by writing a 44-byte header and then copying the
 * PCM bytes through unchanged. The header always declares 16-bit PCM.
 */
public class PcmWavConverter {

    private int sampleRate;
    private int bufferSize;
    private int channelConfig;

    /*
    PCM -> WAV 格式转换
    sampleRate：采样频率
    channelConfig：声道配置；AudioFormat.CHANNEL_IN_MONO：单声道，其他按立体声处理
    audioFormat：音频格式，用于计算缓冲区大小
     */

    public PcmWavConverter(int sampleRate, int channelConfig, int audioFormat) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        //录音时，存储PCM原始数据的缓冲区大小
        bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, audioFormat);
    }

    /*
    音频数据按每次采样 16 比特写入头部。
    @param inPcmPath-输入PCM文件的路径
    @param outWavPath-输出WAV文件的路径
     */
    public void convertToWav(String inPcmPath, String outWavPath) {
        FileInputStream inInputStream = null;
        FileOutputStream outOutputStream = null;
        //录音时每次采样的比特数
        int bitsPerSample = 16;
        //根据声轨数配置
        int channels = 0;
        //单声道定义为1，立体声为2
        if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
            channels = 1;
        } else {
            channels = 2;
        }
        //因为每字节有8位，音频每秒数据大小
        long byteRate = (sampleRate * bitsPerSample * channels) / 8;
        //音频帧块大小
        byte[] data = new byte[bufferSize];

        try {
            inInputStream = new FileInputStream(inPcmPath);
            outOutputStream = new FileOutputStream(outWavPath);

            //不计算头44字节，PCM文件总大小
            long totalAudioLength = inInputStream.getChannel().size();
            //全部PCM文件总大小+头 44 字节减 8 字节
            long totalDataLength = totalAudioLength + 44 - 8;

            // The sizes come from the input length up front, so the header can be written once at
            // offset 0, before any data.
            writeWavHeader(outOutputStream, totalAudioLength, totalDataLength, sampleRate, channels, byteRate);
            //将 PCM 音频数据转换为可播放的 WAV 格式意味着将其写成WAVE文件格式。
            //WAV是一种简单的文件格式，包含 44 字节的标题，后面是PCM数据。这就是创建WAV头部的原因。
            int readLength;
            // The last read may fill only part of the buffer, so only readLength bytes are written
            // each time.
            while ((readLength = inInputStream.read(data)) != -1) {
                outOutputStream.write(data, 0, readLength);
            }
            inInputStream.close();
            outOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /*
    44 字节的 WAV 头字段
    字段 - 字节（以 0 为基底的索引）
    Chunk ID - 0-3（RIFF）
    总大小（WAV文件大小减 8 字节） - 4-7
    格式 - 8-11（WAVE）
    子块 1 ID - 12-15（fmt）
    声轨配置 - 22-23（1或2,1：单声道，2：立体声）
    每秒采样数 - 24-27（44100）
    字节率（采样每秒样本 x 信道 x 样本）每秒位/ 8） - 28-31（ 88200）
    块对齐（通道x样本。每个采样位/ 8，该块的数据量） - 32-33
    字节每采样持续时间（每秒通道-样本x位） - 34-35（16）
    子块 ID 2（数据） - 36-39
    子块 2 大小 - 40-43
    
    注意：不要使用 DataOutputStream 来写入 PCM 数据，因为它总是以 Big-Endian 格式写入，但 PCM 的正确格式是 Little-Endian。
    数字由多个字节组成。所以我们可以用两种方式存储多字节数：Big-Endian 和 Little-Endian。
    在Big-Endian中，你存储最重要字节的最具意义位和最重要字节后的其他字节，并以数量从最不重要到最重要的顺序终止。
    Little-Endian: storing the least significant bit of the least significant byte followed by the other bits of that byte and
    then terminating with the most significant bit of the most significant byte.
     */

    private void writeWavHeader(FileOutputStream out, long totalAudioLength,
                                long totalDataLength, long longSampleRate, int channels,

                                long byteRate) throws IOException {
        // Multi-byte fields are stored low byte first by shifting and masking. For example, 88236
        // = 0x158AC is stored as AC 58 01 00. Only the low 32 bits of each long are kept.
        byte[] header = new byte[44];

        header[0] = 'R';    //"RIFF"
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLength & 0xff);    //总大小
        header[5] = (byte) ((totalDataLength >> 8) & 0xff);
        header[6] = (byte) ((totalDataLength >> 16) & 0xff);
        header[7] = (byte) ((totalDataLength >> 24) & 0xff);

        header[8] = 'W';    //"WAVE"
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        header[12] = 'f';    //"fmt "
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        header[16] = 16;    //字块大小：PCM=16
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        header[20] = 1;    //格式类型：PCM=1
        header[21] = 0;

        header[22] = (byte) channels; //1或2,1：单声道，2：立体声
        header[23] = 0;

        header[24] = (byte) (longSampleRate & 0xff);    //每秒样本数
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);

        header[28] = (byte) (byteRate & 0xff);    //每秒字节 = 每秒样本 x 声道数 x 每样本位 / 8
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        header[32] = (byte) ((channels * 16) / 8); //每帧字节：=字节 * 信道数 * 每通道位数/ 8
        header[33] = 0;

        // 16 bits per sample, matching bitsPerSample in convertToWav.
        header[34] = 16; //16位PCM每采样位
        header[35] = 0;

        header[36] = 'd'; //"data"
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        header[40] = (byte) (totalAudioLength & 0xff);  //总数据大小
        header[41] = (byte) ((totalAudioLength >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLength >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLength >> 24) & 0xff);

        out.write(header, 0, 44);

    }
}

/*
 * Records microphone audio as 16 kHz mono 16-bit PCM into a timestamped .wav file in a "record"
 * folder on external storage. startRecord opens an AudioRecord and a background thread that writes
 * a blank 44-byte header followed by raw samples; stopRecord ends that loop, waits for the thread,
 * releases the recorder, then either deletes the file or fills in the real WAV header. All state
 * is static, so one recording exists at a time, and getVoicePath returns the path of the last one
 * started.
 */
package com.zalviren.sickonline.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音工具：16kHz 单声道 16位 PCM，保存为 wav 文件
 */
public class VoiceRecordUtil {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int HEADER_SIZE = 44;

    private static AudioRecord audioRecord;
    private static Thread recordThread;
    /**
     * volatile so the writer thread sees the false set by stopRecord and leaves its loop.
     */
    private static volatile boolean isRecording;
    private static String voicePath;

    /**
     * 开始录音
     */
    public static void startRecord() {
        if (isRecording) {
            // A recording still running is stopped and its file deleted before the new one starts.
            stopRecord(true);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "record");
        dir.mkdirs();
        voicePath = new File(dir, System.currentTimeMillis() + ".wav").getAbsolutePath();

        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            LogCatUtil.e("VoiceRecordUtil", "录音初始化失败");
            audioRecord.release();
            audioRecord = null;
            return;
        }
        // The read buffer is the minimum size the platform reports for this rate, channel and
        // format.
        final byte[] buffer = new byte[bufferSize];
        final String path = voicePath;
        // Local copies let the thread keep using this recorder and path after stopRecord nulls the
        // static fields or a later start replaces them.
        final AudioRecord record = audioRecord;
        isRecording = true;
        record.startRecording();
        recordThread = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Reserves the header space; writeWavHeader overwrites these zero bytes once the
                // data length is known.
                out.write(new byte[HEADER_SIZE]);
                while (isRecording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                LogCatUtil.e("VoiceRecordUtil", "录音写入失败:" + e.getMessage());
            }
        });
        recordThread.start();
    }

    /**
     * 停止录音
     *
     * @param tooShort 录音时间太短，丢弃录音
     * @return 录音文件是否可用
     */
    public static boolean stopRecord(boolean tooShort) {
        if (audioRecord == null) {
            return false;
        }
        isRecording = false;
        try {
            // join makes sure the writer has closed the file before its length is read and the
            // header written.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        recordThread = null;

        File file = new File(voicePath);
        // A file of 44 bytes or less holds only the blank header, meaning no audio was captured.
        if (tooShort || file.length() <= HEADER_SIZE) {
            file.delete();
            return false;
        }
        try {
            writeWavHeader(file);
            return true;
        } catch (IOException e) {
            LogCatUtil.e("VoiceRecordUtil", "写入wav头失败:" + e.getMessage());
            file.delete();
            return false;
        }
    }

    public static String getVoicePath() {
        return voicePath;
    }

    private static void writeWavHeader(File file) throws IOException {
        // Everything after the header is sample data; at this format one second is 32000 bytes.
        long dataLength = file.length() - HEADER_SIZE;
        int channels = 1;
        int bitsPerSample = 16;
        // 16000 × 1 × 16 / 8 = 32000 bytes per second.
        long byteRate = SAMPLE_RATE * channels * bitsPerSample / 8;
        byte[] header = new byte[HEADER_SIZE];
        writeString(header, 0, "RIFF");
        // RIFF chunk size is the file length minus 8: the data plus the remaining 36 header bytes.
        writeInt(header, 4, dataLength + 36);
        writeString(header, 8, "WAVE");
        writeString(header, 12, "fmt ");
        writeInt(header, 16, 16);
        // fmt chunk size 16 and format code 1 mark uncompressed PCM.
        writeShort(header, 20, 1);
        writeShort(header, 22, channels);
        writeInt(header, 24, SAMPLE_RATE);
        writeInt(header, 28, byteRate);
        // Block align: bytes per sample frame, 1 × 16 / 8 = 2.
        writeShort(header, 32, channels * bitsPerSample / 8);
        writeShort(header, 34, bitsPerSample);
        writeString(header, 36, "data");
        writeInt(header, 40, dataLength);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.write(header);
        }
    }

    private static void writeString(byte[] header, int offset, String value) {
        for (int i = 0; i < value.length(); i++) {
            // Casts each char to a byte, so only ASCII tags such as RIFF come out correctly.
            header[offset + i] = (byte) value.charAt(i);
        }
    }

    private static void writeInt(byte[] header, int offset, long value) {
        // WAV fields are little-endian, lowest byte first: 16000 (0x3E80) is stored as 80 3E 00
        // 00.
        header[offset] = (byte) (value & 0xff);
        header[offset + 1] = (byte) ((value >> 8) & 0xff);
        header[offset + 2] = (byte) ((value >> 16) & 0xff);
        header[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void writeShort(byte[] header, int offset, int value) {
        header[offset] = (byte) (value & 0xff);
        header[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}

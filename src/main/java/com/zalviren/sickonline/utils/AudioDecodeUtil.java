/*
 * Reads PCM samples out of a WAV file and hands them to a listener as a list of small byte arrays.
 * Call setFilePath first, then prepare, then startAsync. prepare walks the RIFF chunks and records
 * the data chunk's offset and length only when the fmt chunk says PCM. startAsync reads that range
 * on a new thread and calls the listener on the main thread, passing null if prepare found
 * nothing. release clears the listener, path and offset, so a result that arrives afterwards is
 * dropped.
 */
package com.zalviren.sickonline.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取 wav 录音文件，跳过文件头，把 PCM 数据切成小段交给听写
 */
public class AudioDecodeUtil {
    /**
     * 16kHz 16位单声道 40ms 的数据量
     */
    private static final int CHUNK_SIZE = 1280;
    /**
     * Format code 1 in the fmt chunk means uncompressed PCM; any other code leaves the data chunk
     * unused.
     */
    private static final int WAVE_FORMAT_PCM = 1;

    private String filePath;
    /**
     * -1 means no usable data chunk has been found; startAsync checks it before reading.
     */
    private long dataOffset = -1;
    private long dataLength;
    private OnCompleteListener onCompleteListener;
    /**
     * Bound to the main looper when the instance is built, so the callback runs on the main thread
     * whichever thread called startAsync.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnCompleteListener {
        /**
         * @param pcmChunks PCM 数据，读取失败时为 null
         */
        void onComplete(List<byte[]> pcmChunks);
    }

    public static AudioDecodeUtil newInstance() {
        return new AudioDecodeUtil();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * 解析 wav 文件头，找到 data 块的位置和长度
     */
    public void prepare() {
        // Reset first so that a failed parse never leaves an earlier file's offset in place.
        dataOffset = -1;
        try (RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
            if (!"RIFF".equals(readTag(raf))) {
                return;
            }
            // Skips the 4-byte RIFF size; the real file length is used instead.
            raf.skipBytes(4);
            if (!"WAVE".equals(readTag(raf))) {
                return;
            }
            boolean isPcm = false;
            // Each chunk header is 8 bytes, a 4-byte tag then a 4-byte little-endian size; the
            // loop stops when less than a full header remains.
            while (raf.getFilePointer() + 8 <= raf.length()) {
                String tag = readTag(raf);
                long size = readLittleEndianInt(raf);
                long start = raf.getFilePointer();
                if ("fmt ".equals(tag)) {
                    // Reads the 16-bit little-endian format code that starts the fmt chunk; for
                    // example, bytes 01 00 give 1.
                    isPcm = (raf.read() | raf.read() << 8) == WAVE_FORMAT_PCM;
                } else if ("data".equals(tag)) {
                    // A data chunk met before any PCM fmt chunk ends the search with no offset, so
                    // startAsync will report null.
                    if (isPcm) {
                        dataOffset = start;
                        // Clamps the declared size to the bytes actually left in the file; for
                        // example, a header claiming 100000 bytes with 64000 bytes after start
                        // gives 64000.
                        dataLength = Math.min(size, raf.length() - start);
                    }
                    return;
                }
                // Chunks are padded to an even length, so an odd size such as 17 moves 18 bytes to
                // the next header.
                raf.seek(start + size + (size & 1));
            }
        } catch (IOException e) {
            // A read error ends parsing with dataOffset still -1.
            LogCatUtil.e("AudioDecodeUtil", "读取音频文件失败:" + e.getMessage());
        }
    }

    /**
     * 在子线程读取 PCM 数据，完成后在主线程回调
     */
    public void startAsync() {
        // The fields are copied first, so a later setFilePath, prepare or release does not change
        // a read already in progress.
        final String path = filePath;
        final long offset = dataOffset;
        final long length = dataLength;
        new Thread(() -> {
            // A negative offset means prepare found no PCM data, and null then tells the listener
            // that nothing could be read.
            List<byte[]> chunks = offset < 0 ? null : readChunks(path, offset, length);
            mainHandler.post(() -> {
                // The listener is checked on the main thread at delivery time, so a release before
                // then suppresses the callback.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(chunks);
                }
            });
        }).start();
    }

    public void release() {
        onCompleteListener = null;
        filePath = null;
        dataOffset = -1;
    }

    /**
     * A length of 0 gives an empty list, not null; any read error gives null.
     */
    private static List<byte[]> readChunks(String path, long offset, long length) {
        List<byte[]> chunks = new ArrayList<>();
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            raf.seek(offset);
            long left = length;
            while (left > 0) {
                // Every chunk is CHUNK_SIZE bytes except possibly the last; for example, 3000
                // bytes become 1280, 1280 and 440.
                byte[] chunk = new byte[(int) Math.min(CHUNK_SIZE, left)];
                // readFully throws EOFException if the file is shorter than expected, which turns
                // the whole result into null.
                raf.readFully(chunk);
                chunks.add(chunk);
                left -= chunk.length;
            }
            return chunks;
        } catch (IOException e) {
            LogCatUtil.e("AudioDecodeUtil", "读取PCM数据失败:" + e.getMessage());
            return null;
        }
    }

    private static String readTag(RandomAccessFile raf) throws IOException {
        byte[] tag = new byte[4];
        raf.readFully(tag);
        // The four bytes are read as ASCII text to compare against tags such as RIFF, WAVE, data
        // or fmt followed by a space.
        return new String(tag, "US-ASCII");
    }

    private static long readLittleEndianInt(RandomAccessFile raf) throws IOException {
        byte[] b = new byte[4];
        raf.readFully(b);
        // Masks each byte with 0xff to drop sign extension and assembles it least significant
        // first; for example, bytes 10 27 00 00 give 0x2710, which is 10000. The long result keeps
        // sizes at or above 2^31 positive.
        return (b[0] & 0xffL) | (b[1] & 0xffL) << 8 | (b[2] & 0xffL) << 16 | (b[3] & 0xffL) << 24;
    }
}

/*
 * Records the microphone as 16 kHz mono 16-bit PCM into a new .wav file, named by timestamp,
 * inside a directory. prepare opens the file with a 44-byte blank header, starts AudioRecord and
 * starts a thread that appends each buffer it reads and stores that buffer's peak sample. release
 * clears the flag, waits for the thread to close the file, stops the recorder and then writes the
 * real header, with sizes taken from the file length. getVoiceLevel turns the latest peak into a
 * level, and the prepare listener learns whether setup succeeded.
 */
package com.evredor.kid.utils.wavrecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * 用 AudioRecord 录 16kHz 单声道 16 位 PCM，写成 .wav 文件；release 时补上 WAV 头中的长度
 */
public class WAVAudioRecordManager {

    /**
     * Shared by the recorder setup and the header, so the two always agree.
     */
    private static final int SAMPLE_RATE = 16000;

    private String mDir;
    private String mCurrentPath;
    private AudioRecord recorder;
    private Thread recordThread;
    /**
     * Volatile because release writes it on the caller's thread while the record thread's loop
     * reads it.
     */
    private volatile boolean isRecording;
    // 最近一段录音的最大振幅
    private volatile int maxAmplitude;

    private onPrepareListener mPrepareListener;

    public WAVAudioRecordManager(String mDir) {
        this.mDir = mDir;
    }

    public void prepare() {
        try {
            File dir = new File(mDir);
            if (!dir.exists()) {
                // mkdir creates only the last directory of the path, so the parent directories
                // must already exist.
                dir.mkdir();
            }
            // Each prepare starts a new file. The path is kept for release and for
            // getmCurrentPath.
            mCurrentPath = new File(dir, System.currentTimeMillis() + ".wav").getPath();

            // The minimum buffer size the platform reports for this format. The record thread also
            // uses it as the size of each read.
            final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            final FileOutputStream out = new FileOutputStream(mCurrentPath);
            // 先写 44 字节的头占位，停止录音后再填入长度
            out.write(new byte[44]);
            // The recording flag is set only after startRecording, so the thread's loop starts
            // with a recorder that is running.
            recorder.startRecording();
            isRecording = true;
            recordThread = new Thread() {
                @Override
                public void run() {
                    byte[] buffer = new byte[bufferSize];
                    try {
                        while (isRecording) {
                            // read blocks until data arrives. After release clears the flag, the
                            // loop ends once the current read returns.
                            int read = recorder.read(buffer, 0, buffer.length);
                            if (read > 0) {
                                out.write(buffer, 0, read);
                                int max = 0;
                                // Samples are little-endian 16-bit, so the low byte comes first.
                                // Bytes 0x10 and 0xFF give (short) 0xFF10 = -240, which has
                                // magnitude 240. The i + 1 < read test skips a trailing odd byte.
                                // A sample of -32768 gives 32768.
                                for (int i = 0; i + 1 < read; i += 2) {
                                    max = Math.max(max, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                                }
                                maxAmplitude = max;
                            }
                        }
                        // The stream closes only after the loop ends. Because release joins this
                        // thread first, the file is complete before its header is rewritten.
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            recordThread.start();

            // Called on the thread that called prepare, after the record thread has started.
            if (mPrepareListener != null) {
                mPrepareListener.prepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup, such as a file that cannot be opened, ends up here.
            if (mPrepareListener != null) {
                mPrepareListener.prepareFailed();
            }
        }
    }

    /**
     * Stops recording and finishes the .wav header of the file.
     */
    public void release() {
        try {
            // The flag is cleared before the join so that the loop can exit. Joining before
            // writeWavHeader keeps the header rewrite from racing with writes still in flight.
            isRecording = false;
            if (recordThread != null) {
                recordThread.join();
                recordThread = null;
            }
            if (recorder != null) {
                try {
                    // stop can throw if the recorder never reached the recording state. The
                    // exception is caught so that release and the header write still happen.
                    recorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recorder.release();
                recorder = null;
                // The header is written only when a recorder existed, which means an earlier
                // prepare got at least as far as creating it.
                writeWavHeader(mCurrentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param maxStep 最大等级
     * @return 当前音量等级
     */
    public int getVoiceLevel(int maxStep) {
        // The result ranges from 1 for silence to maxStep + 1 at full scale (32768). With maxStep
        // 7 and a peak of 16384: 7 * 16384 / 32768 + 1 = 4.
        return maxStep * maxAmplitude / 32768 + 1;
    }

    private static void writeWavHeader(String path) throws Exception {
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        // The audio data is whatever follows the 44-byte header.
        int dataLength = (int) file.length() - 44;
        // 16000 samples per second times 2 bytes per mono 16-bit sample is 32000 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        // A new RandomAccessFile starts at offset 0, so the header overwrites the placeholder.
        // RandomAccessFile writes big-endian, and reverseBytes produces the little-endian order
        // that WAV requires.
        file.writeBytes("RIFF");
        // The RIFF chunk size covers everything after its first 8 bytes: the 36 remaining header
        // bytes plus the data.
        file.writeInt(Integer.reverseBytes(36 + dataLength));
        file.writeBytes("WAVEfmt ");
        // fmt chunk size 16, audio format 1 (PCM), then channel count 1.
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        file.writeInt(Integer.reverseBytes(byteRate));
        // Block align is 2 bytes per mono frame, followed by 16 bits per sample.
        file.writeShort(Short.reverseBytes((short) 2));
        file.writeShort(Short.reverseBytes((short) 16));
        file.writeBytes("data");
        file.writeInt(Integer.reverseBytes(dataLength));
        file.close();
    }

    public static interface onPrepareListener {
        void prepared();

        void prepareFailed();
    }

    public String getmCurrentPath() {
        return mCurrentPath;
    }

    public void setmPrepareListener(onPrepareListener mPrepareListener) {
        this.mPrepareListener = mPrepareListener;
    }
}

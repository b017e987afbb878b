/*
 * Records 8000 Hz mono 16-bit microphone audio into a WAV file. recordChat writes a zero-size
 * header, then starts an AudioRecord and a thread that appends PCM bytes and counts them while the
 * volatile flag recording is set. stopRecord clears that flag, waits for the thread, releases the
 * recorder and rewrites the header with the counted size, so it must follow recordChat.
 */
package com.renlelin.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音成 WAV（8000 Hz、单声道、16 位 PCM）：recordChat 开始录到文件，stopRecord 停止并写好文件头。
 * audioRecorder 是底层的 AudioRecord，调用者开始后可以先读一段来判断有没有录音权限。
 */
public class ExtAudioRecorder {

	private static final int SAMPLE_RATE = 8000;
	private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	public AudioRecord audioRecorder;
	private RandomAccessFile randomAccessWriter;
	private Thread recordThread;
	private volatile boolean recording = false;
	private int payloadSize = 0;
	private final int bufferSize;

	private ExtAudioRecorder() {
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
		// At least 4096 bytes; a larger platform minimum is kept as is.
		bufferSize = Math.max(min, 4096);
	}

	/**
	 * @param recordingCompressed 只支持 false（不压缩的 WAV）
	 */
	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		return new ExtAudioRecorder();
	}

	/** 开始录音到 path */
	public void recordChat(String path) {
		try {
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
			randomAccessWriter = new RandomAccessFile(path, "rw");
			randomAccessWriter.setLength(0);
			// Writing the 44-byte header first puts the PCM data right after it; stopRecord later
			// overwrites its size fields.
			writeHeader(0);
			payloadSize = 0;
			audioRecorder.startRecording();
			recording = true;
			recordThread = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] buffer = new byte[bufferSize];
					while (recording) {
						int read = audioRecorder.read(buffer, 0, buffer.length);
						if (read > 0) {
							try {
								randomAccessWriter.write(buffer, 0, read);
								payloadSize += read;
							} catch (IOException e) {
								Log.e("ExtAudioRecorder", "write: " + e.getMessage());
								// A write failure ends the loop; bytes already written stay
								// counted.
								recording = false;
							}
						}
					}
				}
			});
			recordThread.start();
		} catch (Exception e) {
			Log.e("ExtAudioRecorder", "recordChat: " + e.getMessage());
		}
	}

	/** 停止录音，写好 WAV 文件头 */
	public void stopRecord() {
		recording = false;
		try {
			if (recordThread != null) {
				// Waits at most one second for the last write, so payloadSize is settled before
				// the header is rewritten.
				recordThread.join(1000);
			}
			if (audioRecorder != null) {
				if (audioRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					audioRecorder.stop();
				}
				audioRecorder.release();
			}
			if (randomAccessWriter != null) {
				// For example, two seconds of audio is 2 * 16000 = 32000 bytes, which gives a RIFF
				// size of 32036.
				writeHeader(payloadSize);
				randomAccessWriter.close();
				randomAccessWriter = null;
			}
		} catch (Exception e) {
			Log.e("ExtAudioRecorder", "stopRecord: " + e.getMessage());
		}
	}

	private void writeHeader(int dataSize) throws IOException {
		short channels = 1;
		short bits = 16;
		randomAccessWriter.seek(0);
		randomAccessWriter.writeBytes("RIFF");
		// RandomAccessFile writes big-endian, so each number is byte-reversed into WAV's
		// little-endian order; 36 counts the header bytes that follow this field.
		randomAccessWriter.writeInt(Integer.reverseBytes(36 + dataSize));
		randomAccessWriter.writeBytes("WAVE");
		randomAccessWriter.writeBytes("fmt ");
		randomAccessWriter.writeInt(Integer.reverseBytes(16));
		randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
		randomAccessWriter.writeShort(Short.reverseBytes(channels));
		randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// Byte rate is 8000 * 16 * 1 / 8 = 16000; the block align below works out to 2.
		randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE * bits * channels / 8));
		randomAccessWriter.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
		randomAccessWriter.writeShort(Short.reverseBytes(bits));
		randomAccessWriter.writeBytes("data");
		randomAccessWriter.writeInt(Integer.reverseBytes(dataSize));
		// Moves back to the end so later writes append instead of overwriting.
		randomAccessWriter.seek(randomAccessWriter.length());
	}
}

package com.android.ooch.media;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.android.ooch.util.Logger;

import java.io.File;

/**
 * Records one file per startRecorder call, named getSavePath() + myid + "_" + current millis +
 * ".amr". For example, myid 7 gives "7_<millis>.amr".
 */
public class MyRecorder {
	public static final int STATE_REC_INIT = 0;
	public static final int STATE_REC_PALY = 1;
	public static final int STATE_REC_END = 2;

	private MediaRecorder mediaRecorder;
	private String savePath;
	public int recorderState;

	private long startTime;
	private int duration;
	private int myid;

	public MyRecorder(int myid) {
		mediaRecorder = new MediaRecorder();
		this.myid = myid;
	}

	/**
	 * 生成录音文件路径
	 */
	private void creatAudioMsg() {
		savePath = getSavePath() + myid + "_" + System.currentTimeMillis();
		savePath += ".amr";
		initRecorder();
	}

	/**
	 * 获取录音文件保存路径
	 * 
	 * @return
	 */
	public static String getSavePath() {
		String savePath = "";
		File defaultFolder = new File(savePath);
		if (!defaultFolder.exists())
			defaultFolder.mkdirs();
		return savePath;
	}

	private void initRecorder() {
		recorderState = STATE_REC_INIT;
		// MediaRecorder needs this order: source, format, encoder, output file, prepare. Failures
		// are only printed, so start() is where they surface.
		try {
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.setOutputFile(savePath);
			mediaRecorder.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始录音
	 * @throws Exception
	 */
	public void startRecorder() throws Exception {
		creatAudioMsg();
		startTime = System.currentTimeMillis();
		try {
			mediaRecorder.start();
		} catch (RuntimeException e) {
			SystemClock.sleep(1000);
			mediaRecorder.start();
		}
		recorderState = STATE_REC_PALY;
	}

	/**
	 * 停止录音
	 */
	public void stopRecorder() {
		// The recorder is stopped only after a successful start, because stop() on a recorder that
		// is not recording throws.
		if (recorderState == STATE_REC_PALY) {
			mediaRecorder.stop();
			// Elapsed milliseconds. Under 1000 gives duration 0, otherwise whole seconds, e.g.
			// 2500 gives 2.
			int time = (int) (System.currentTimeMillis() - startTime);
			Logger.e("stopRecorder","time="+time);
			if (time < 1 * 1000) {
				duration = 0;
			}else {
				duration = time / 1000;
			}
			startTime = 0;
			recorderState = STATE_REC_END;
			// Reset lets the next startRecorder configure the same recorder again.
			initPlayer();
		}
	}

	/**
	 * 重置录音器
	 */
	private void initPlayer() {
		mediaRecorder.reset();
	}

	/**
	 * Stops and releases whatever the state, ignoring errors. The recorder cannot be used
	 * afterwards.
	 */
	public void stopMe() {
		try {
			mediaRecorder.stop();
			mediaRecorder.release();
		} catch (Exception e) {
		}
	}

}

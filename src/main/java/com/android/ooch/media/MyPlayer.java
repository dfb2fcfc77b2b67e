package com.android.ooch.media;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Wraps one MediaPlayer. playerState is kept by these methods, not read from the player. After
 * stopPlayer releases it, calls on the player throw.
 */
public class MyPlayer {
	public static final int STATE_PALY_INIT = 0;
	public static final int STATE_PALY_PLAYING = 1;
	public static final int STATE_PALY_PAUSE = 2;

	public MediaPlayer mediaPlayer;
	public String audiopath;
	public int playerState;
	private MediaPlayer.OnCompletionListener completionListener;

	public MyPlayer() {
		mediaPlayer = new MediaPlayer();
		playerState = STATE_PALY_INIT;
	}

	public void setData(String path) {
		this.audiopath = path;
		try {
			// Reset returns the player to idle so playAudio can call setDataSource again.
			mediaPlayer.reset();
		} catch (Exception e) {
		}
	}

	public void playAudio() {
		// The state becomes playing before any checks, even when the path is empty.
		playerState = STATE_PALY_PLAYING;
		if (!TextUtils.isEmpty(audiopath)) {
			try {
				mediaPlayer.setDataSource(audiopath);
				if(completionListener!=null){
					mediaPlayer.setOnCompletionListener(completionListener);
				}
				// Synchronous prepare: it blocks the calling thread until the source is ready.
				mediaPlayer.prepare();

				try {
					synchronized (this) {
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				playerState = STATE_PALY_INIT;
				e.printStackTrace();
			}
		}
	}

	private void startPlayer() throws Exception {
		playerState = STATE_PALY_PLAYING;
		try {
			mediaPlayer.start();
		} catch (Exception e) {

		}

	}

	public void pausePlayer() {
		mediaPlayer.pause();
		playerState = STATE_PALY_PAUSE;
	}

	public void stopPlayer() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		playerState = STATE_PALY_INIT;
		mediaPlayer.release();
	}

	/**
	 * 设置音频结束监听
	 * @param completionListener
	 */
	public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		// Replacing a listener fires the old one once with this player first.
		if(this.completionListener!=null){
			this.completionListener.onCompletion(mediaPlayer);
		}
		this.completionListener = completionListener;
	}
	
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}
}

/*
 * Each prepare call replaces the MediaPlayer, and the prepared flag decides whether start, pause,
 * seek, duration and position reach it.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer r2's SimpleExoPlayer (ExoPlayer is not served here). It hands the real
 * work to android.media.MediaPlayer on the file of the media source and reports buffering, ready,
 * ended and errors to its listeners on the thread that prepared it (the main thread).
 * The duration is 0 until the file is prepared.
 */
public class SimpleExoPlayer implements ExoPlayer {

	private final List<EventListener> listeners = new ArrayList<>();
	private MediaPlayer mediaPlayer;
	private int audioStreamType = android.media.AudioManager.STREAM_MUSIC;
	private boolean playWhenReady = false;
	private boolean prepared = false;

	public void addListener(EventListener listener) {
		listeners.add(listener);
	}

	public void setAudioStreamType(int streamType) {
		audioStreamType = streamType;
	}

	/**
	 * Both reset flags are ignored, and any source other than ExtractorMediaSource fails the cast,
	 * whereas ExoPlayer accepts any MediaSource.
	 */
	public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
		final ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
		releasePlayer();
		prepared = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(audioStreamType);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				source.onPrepared(mp.getDuration());
				if (playWhenReady) {
					mp.start();
				}
				notifyState(STATE_READY);
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				notifyState(STATE_ENDED);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				notifyError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra));
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(source.getFile().getAbsolutePath());
			notifyState(STATE_BUFFERING);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			notifyError(new ExoPlaybackException(String.valueOf(e.getMessage())));
		}
	}

	public void setPlayWhenReady(boolean play) {
		playWhenReady = play;
		if (prepared) {
			if (play) {
				mediaPlayer.start();
			} else if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
	}

	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	/**
	 * Before the media is prepared this returns 0, where ExoPlayer returns C.TIME_UNSET.
	 */
	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public long getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int windowIndex, long positionMs) {
		if (prepared) {
			mediaPlayer.seekTo((int) positionMs);
		}
	}

	public void release() {
		listeners.clear();
		releasePlayer();
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	private void notifyState(int state) {
		for (EventListener listener : new ArrayList<>(listeners)) {
			listener.onPlayerStateChanged(playWhenReady, state);
		}
	}

	private void notifyError(ExoPlaybackException error) {
		for (EventListener listener : new ArrayList<>(listeners)) {
			listener.onPlayerError(error);
		}
	}
}

package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer r2's playback error (ExoPlayer is not served here). */
public class ExoPlaybackException extends Exception {

	public ExoPlaybackException(String message) {
		super(message);
	}
}

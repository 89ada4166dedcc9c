package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer r2's player interface (ExoPlayer is not served here): its states and
 * the listener that SimpleExoPlayer calls on the main thread.
 */
public interface ExoPlayer {

	int STATE_IDLE = 1;
	int STATE_BUFFERING = 2;
	int STATE_READY = 3;
	int STATE_ENDED = 4;

	interface EventListener {
		void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest);

		void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups,
							 com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections);

		void onLoadingChanged(boolean isLoading);

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayerError(ExoPlaybackException error);

		void onPositionDiscontinuity();
	}
}

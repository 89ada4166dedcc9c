package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer r2's media source (ExoPlayer is not served here). */
public interface MediaSource {

	/** The data source factory the media is read through. */
	Object getDataSource();

	void releaseSource();
}

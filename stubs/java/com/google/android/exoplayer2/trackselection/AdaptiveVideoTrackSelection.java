package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/** Stand-in for the ExoPlayer r2 class of this name (ExoPlayer is not served here): it carries nothing. */
public class AdaptiveVideoTrackSelection {

	public static final class Factory implements TrackSelection.Factory {

		public Factory(DefaultBandwidthMeter bandwidthMeter) {
		}
	}
}

package com.google.android.exoplayer2.source;

/** Stand-in for the ExoPlayer r2 class of this name (ExoPlayer is not served here): it carries nothing. */
public class TrackGroupArray {
}

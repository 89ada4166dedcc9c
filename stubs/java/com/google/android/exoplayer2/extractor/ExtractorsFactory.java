package com.google.android.exoplayer2.extractor;

/** Stand-in for the ExoPlayer r2 class of this name (ExoPlayer is not served here): it carries nothing. */
public interface ExtractorsFactory {
}

package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Stand-in for ExoPlayer r2's player view (ExoPlayer is not served here): a plain frame that
 * holds its player; the picture itself is the host's renderer's.
 */
public class SimpleExoPlayerView extends FrameLayout {

	private SimpleExoPlayer player;

	public SimpleExoPlayerView(Context context) {
		super(context);
	}

	public void setUseController(boolean useController) {
	}

	public void setPlayer(SimpleExoPlayer player) {
		this.player = player;
	}
}

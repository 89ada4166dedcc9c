package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.EncryptedFileDataSourceFactory;

import java.io.File;

/**
 * Stand-in for ExoPlayer r2's ExtractorMediaSource (ExoPlayer is not served here): a file read
 * through the given data source factory. When the player has prepared it, the factory learns
 * the length of the media and gets its seek map.
 */
public class ExtractorMediaSource implements MediaSource {

	private final Uri uri;
	private final EncryptedFileDataSourceFactory dataSourceFactory;

	public ExtractorMediaSource(Uri uri, EncryptedFileDataSourceFactory dataSourceFactory,
								ExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
		this.uri = uri;
		this.dataSourceFactory = dataSourceFactory;
	}

	public File getFile() {
		return new File(uri.getPath());
	}

	public void onPrepared(long durationMs) {
		dataSourceFactory.onPrepared(durationMs * 1000);
	}

	@Override
	public Object getDataSource() {
		return dataSourceFactory;
	}

	@Override
	public void releaseSource() {
	}
}

package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for the project's customised ExoPlayer data source factory (ExoPlayer is not served
 * here). It keeps the key, iv and download it reads through; once the player has prepared the
 * media, MainData.seekMap maps a time to a byte position in proportion to the file.
 */
public class EncryptedFileDataSourceFactory {

	public final String key;
	public final byte[] iv;
	public final DownloadAndEncryptFileTask download;
	public MainData MainData;

	public EncryptedFileDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, String key, byte[] iv,
										  DownloadAndEncryptFileTask download) {
		this.key = key;
		this.iv = iv;
		this.download = download;
	}

	public void onPrepared(long durationUs) {
		long size = download.moviefilesize > 0 ? download.moviefilesize : download.DownloadFile.length();
		MainData = new MainData(new SeekMap(durationUs, size));
	}

	public static class MainData {
		public final SeekMap seekMap;

		MainData(SeekMap seekMap) {
			this.seekMap = seekMap;
		}
	}

	public static class SeekMap {
		private final long durationUs;
		private final long size;

		SeekMap(long durationUs, long size) {
			this.durationUs = durationUs;
			this.size = size;
		}

		/** Byte offset of a time in microseconds, clamped to the media. */
		public long getPosition(long timeUs) {
			if (durationUs <= 0) {
				return 0;
			}
			long time = Math.max(0, Math.min(timeUs, durationUs));
			return (long) ((double) size * time / durationUs);
		}
	}
}

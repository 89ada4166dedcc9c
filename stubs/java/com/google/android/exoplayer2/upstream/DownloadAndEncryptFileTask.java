package com.google.android.exoplayer2.upstream;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the project's customised download-while-play task (its ExoPlayer base is not
 * served here). A target file already on disk is complete: CanStart and DownloadComplete come at
 * once. Otherwise the URL is fetched over HTTP into the file on a background thread, reporting
 * SetDownloadPer, CanStart once PLAYABLE_BYTES (or the whole file) are on disk, DownloadComplete
 * at the end and Error on failure. Callbacks come from the background thread.
 */
public class DownloadAndEncryptFileTask {

	public interface OnDownloadCallback {
		void CanStart(DownloadAndEncryptFileTask download);

		void SetDownloadPer(float per, long totalsize, long currentsize);

		void showmessage(String msg);

		void Error(int errorcode, boolean printmsg);

		boolean iscanretry();

		void DownloadComplete(String downloadpath);
	}

	public static final int NETWORK_CONNECT_ERROR = -2;
	public static final int STREAMINGSERVER_ERROR = 100;
	static final long PLAYABLE_BYTES = 512 * 1024;

	private final String url;
	private OnDownloadCallback callback;
	private boolean complete = false;

	public volatile boolean isCanRunning = true;
	public File DownloadFile;
	public RandomAccessFile DownloadAccessFile;
	public HttpURLConnection DownloadConnect;
	public long moviefilesize = 0;

	public DownloadAndEncryptFileTask(String url, File file, Activity activity, int screenWidth, int screenHeight) {
		this.url = url;
		this.DownloadFile = file;
	}

	public void SetDownloadCallBack(OnDownloadCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (DownloadFile.isFile() && DownloadFile.length() > 0) {
					try {
						moviefilesize = DownloadFile.length();
						DownloadAccessFile = new RandomAccessFile(DownloadFile, "r");
						complete = true;
						callback.CanStart(DownloadAndEncryptFileTask.this);
						callback.DownloadComplete(DownloadFile.getPath());
					} catch (IOException e) {
						callback.Error(NETWORK_CONNECT_ERROR, true);
					}
					return;
				}
				download();
			}
		}).start();
	}

	private void download() {
		try {
			DownloadConnect = (HttpURLConnection) new URL(url).openConnection();
			DownloadConnect.setConnectTimeout(10000);
			DownloadConnect.setReadTimeout(10000);
			if (DownloadConnect.getResponseCode() / 100 != 2) {
				callback.Error(STREAMINGSERVER_ERROR, true);
				return;
			}
			moviefilesize = DownloadConnect.getContentLengthLong();
			DownloadAccessFile = new RandomAccessFile(DownloadFile, "rw");
			InputStream is = DownloadConnect.getInputStream();
			byte[] buffer = new byte[16 * 1024];
			long current = 0;
			boolean started = false;
			int read;
			while (isCanRunning && (read = is.read(buffer)) != -1) {
				DownloadAccessFile.write(buffer, 0, read);
				current += read;
				float per = moviefilesize > 0 ? (float) current / moviefilesize : 0f;
				callback.SetDownloadPer(per, moviefilesize, current);
				if (!started && current >= Math.min(PLAYABLE_BYTES, moviefilesize)) {
					started = true;
					callback.CanStart(this);
				}
			}
			is.close();
			if (!isCanRunning) {
				return;
			}
			complete = true;
			if (!started) {
				callback.CanStart(this);
			}
			callback.SetDownloadPer(1, moviefilesize, current);
			callback.DownloadComplete(DownloadFile.getPath());
		} catch (Exception e) {
			if (isCanRunning) {
				callback.Error(NETWORK_CONNECT_ERROR, true);
			}
		}
	}

	/** Removes a download that did not finish; a complete file stays. */
	public void deletetempfile() {
		if (!complete) {
			closeDownloadFile();
			DownloadFile.delete();
		}
	}

	public void closeDownloadFile() {
		try {
			if (DownloadAccessFile != null) {
				DownloadAccessFile.close();
			}
		} catch (IOException e) {
		}
	}
}

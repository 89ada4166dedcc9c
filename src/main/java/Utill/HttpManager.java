/*
 * Runs one POST per call on a new thread. post writes the UTF-8 form body and reads a 2xx response
 * into a string, giving null for any other status or any exception. The result is posted to the
 * main looper, where the optional loading dialog is closed before the listener captured at call
 * time receives the text.
 */
package Utill;

import android.os.Handler;
import android.os.Looper;

import taltemex.cont.tayo_play.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form body off the main thread and hands the response text back on the main thread,
 * or null when the request fails. A foreground request shows the loading dialog until then.
 */
public class HttpManager {

	public interface HttpManagerListener {
		void onHttpManagerReult(String result);
	}

	private static HttpManager httpManagerInstance = null;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private HttpManagerListener mHttpListener;

	public static HttpManager sharedHttpManager() {
		if (httpManagerInstance == null) {
			httpManagerInstance = new HttpManager();
		}
		return httpManagerInstance;
	}

	public void setHttpListener(HttpManagerListener listener) {
		mHttpListener = listener;
	}

	/**
	 * receipts is the receipt list the body carries, logged for tracing.
	 */
	public void sendHttpPost(final String url, final String body, String receipts, boolean isForeground) {
		Utility.logPrint("post " + url + " receipts : " + receipts);
		// Captured now, so a later setHttpListener does not redirect this reply; with no listener
		// the result is dropped, though the dialog still closes.
		final HttpManagerListener listener = mHttpListener;
		final CustomDialog dialog = isForeground ? new CustomDialog(Utility.getActivity()) : null;
		if (dialog != null) {
			dialog.DialogShow(R.string.nowloading);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = post(url, body);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog may already have been closed elsewhere, so it is dismissed
						// only while still showing.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (listener != null) {
							listener.onHttpManagerReult(result);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			// Both the connect and read waits end after 10 s, and the exception that follows turns
			// into a null result.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			// Only the hundreds digit counts: 200 or 204 pass, while 304 or 404 give null without
			// reading the body.
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success, on a bad status and after an exception alike.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

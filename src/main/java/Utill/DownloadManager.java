/*
 * Downloads queued files one at a time on a worker thread and reports to a DownloadListener from
 * this Handler's thread. StartDownload launches a worker for the queue's head. The worker resumes
 * any partial temp file with an HTTP Range request, unpacks it unless its path contains .roh, and
 * posts messages that handleMessage turns into listener calls and queue advances. The head's state
 * field is shared between the public pause, resume and cancel methods and the handler, which
 * settles a pending request once the worker posts CANCELED. AddDownloadItem only queues the item;
 * nothing downloads until StartDownload is called.
 */
package Utill;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import taltemex.cont.tayo_play.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class DownloadManager extends Handler {
	private final int DOWNLOAD_START = 0;
	private final int DOWNLOAD_DONE = 1;
	private final int DOWNLOAD_START_UNZIP = 2;
	private final int DOWNLOAD_CANCELED = 3;
	private final int DOWNLOAD_PROGRESS = 4;
	private final int DOWNLOAD_FAILED = 5;
	private final int DOWNLOAD_ADD_DOWNLOAD = 6;
	
	
	private Context mContext;
	private DownloadListener mDownloadListener;
	/**
	 * Downloads run in first-in, first-out order, and the head is the item being downloaded,
	 * paused or unpacked. URLs are unique because AddDownloadItem skips repeats.
	 */
	private LinkedList<DownloadItem> mDownloadQueue;
	/**
	 * This is the most recently started worker, which pauseDownload interrupts.
	 */
	private Thread mDownladThread;

	public DownloadManager(Context context) {
		mContext = context;
		mDownloadQueue = new LinkedList<DownloadItem>();
		
	}
	
	public int isDownloadScheduled(String path) {
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			DownloadItem item = mDownloadQueue.get(i);
			if (item.url.equals(path)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int msgInt = msg.what;
		//큐의 개수가 0인 경우 강제로 DOWNLOAD_FAILED로 강제 진입시킨다.
		if (mDownloadQueue.size() == 0) {
			msgInt = DOWNLOAD_FAILED;
		}
		switch (msgInt) {
		case DOWNLOAD_START:
			{
				DownloadItem item = mDownloadQueue.getFirst();
				// targetNode must hold an Integer resource ID, since every branch casts it and
				// would throw ClassCastException otherwise.
				int resourceId = (Integer)item.targetNode;
				mDownloadListener.DownloadStart(resourceId);
			}
			break;
		case DOWNLOAD_DONE:
			{
				DownloadItem item = mDownloadQueue.getFirst();
				String targetPath = (String)msg.obj;

				// msg.obj is the temp path the worker produced, either the unpacked output or the
				// .roh file, and it is renamed to the item's final targetPath.
				FileManager.rename(targetPath, item.targetPath);

				int resourceId = (Integer)item.targetNode;
				mDownloadListener.DownloadComplete(resourceId);

				if (removeItem() && mDownloadQueue.size() != 0) {
					StartDownload();
				}
			}
			break;
		case DOWNLOAD_START_UNZIP:
			// The worker has the whole archive and is unpacking it; cancelDownload refuses now.
			mDownloadQueue.getFirst().state = DownloadState.UNZIPPING;
			break;
		case DOWNLOAD_CANCELED:
			{
				DownloadItem item = mDownloadQueue.getFirst();
				if (item.state == DownloadState.WAITING_FOR_PUASE) {
					item.state = DownloadState.PAUSED;
				} else if (item.state == DownloadState.WAITING_FOR_RESUME) {
					resumeDownload();
				} else if (item.state == DownloadState.WAITING_FOR_DELETE) {
					int resourceId = (Integer) item.targetNode;
					mDownloadListener.Error(0, resourceId);
					removeItem();
					StartDownload();
				}
			}
			break;
		case DOWNLOAD_PROGRESS:
			{
				int progress = msg.arg1;
				DownloadItem item = mDownloadQueue.getFirst();
				if (item != null) {
					int resourceId = (Integer)item.targetNode;
					mDownloadListener.Progress(resourceId, progress);
				}
			}
			break;
		case DOWNLOAD_FAILED:
			// This drops every queued item and reports resource ID -1, and removeAllItems deletes
			// no temp files.
			removeAllItems();
			mDownloadListener.Error(0, -1);
			break;
		case DOWNLOAD_ADD_DOWNLOAD:
			{
				if(msg.obj instanceof DownloadItem){
					DownloadItem downloadItem = (DownloadItem)msg.obj;
					int resourceId = (Integer)downloadItem.targetNode;
					mDownloadListener.AddDownlad(resourceId);
				}
			}
			break;
		}
	}

	public void removeAllItems() {
		mDownloadQueue.clear();
	}

	public boolean isDownloading() {
		return mDownloadQueue.size() > 0;
	}

	/**
	 * Each branch deletes the same file the worker wrote: the temp path itself when it contains
	 * .roh, otherwise the temp path plus .zip. It throws NoSuchElementException on an empty queue.
	 */
	public boolean removeItem() {
		DownloadItem item = mDownloadQueue.getFirst();

		String tmpPath = FileManager.sharedFileManager().getDownloadTempPath(item.targetPath);
		if (!tmpPath.contains(".zip")) {
			if (!tmpPath.contains(".roh")) {
				String tmpZipPath = tmpPath + ".zip";
				FileManager.deleteFile(tmpZipPath);
			} else {
				FileManager.deleteFile(tmpPath);
			}
		} else {
			FileManager.deleteFile(tmpPath.contains(".roh") ? tmpPath : tmpPath + ".zip");
		}

		mDownloadQueue.removeFirst();
		return true;
	}

	public void setDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	/**
	 * A URL that is already queued is ignored without notifying the listener. A new item starts in
	 * state NONE and downloads once it becomes the head.
	 */
	public void AddDownloadItem(String _url, String _tPath, Object _tObj) {
		DownloadItem item = new DownloadItem(_url, _tPath, _tObj);
		if (mDownloadQueue.size() != 0) {
            for (DownloadItem _item : mDownloadQueue){
                if (_item.url.equals(item.url)){
                    return;
                }
            }
		}

		mDownloadQueue.addLast(item);
		Message msg = obtainMessage();
		msg.what = DOWNLOAD_ADD_DOWNLOAD;
		msg.obj = item;
		sendMessage(msg);
	}

	/**
	 * Only a DOWNLOADING head can pause. The worker sees the interrupt after its next 1024-byte
	 * chunk and posts CANCELED, which turns WAITING_FOR_PUASE into PAUSED.
	 */
	public boolean pauseDownload(){
		boolean pauseDownloadResult = false;
		if (mDownloadQueue.size() != 0) {
			DownloadItem item = mDownloadQueue.getFirst();
			if (item.state == DownloadState.DOWNLOADING) {
				item.state = DownloadState.WAITING_FOR_PUASE;
				mDownladThread.interrupt();
				Utility.keepCpuOn(false);
				pauseDownloadResult = true;
			}
		}
		return pauseDownloadResult;
	}

	/**
	 * If the worker has not yet stopped after a pause, the restart is deferred to the CANCELED
	 * handler. Any other state, PAUSED included, starts a worker on the head now.
	 */
	public void resumeDownload() {
		if (mDownloadQueue.size() != 0) {
			DownloadItem item = mDownloadQueue.getFirst();
			if (item.state == DownloadState.WAITING_FOR_PUASE) {
				item.state = DownloadState.WAITING_FOR_RESUME;
			} else {
				StartDownload();
			}
		}
	}

	/**
	 * A queued item that is not the head is removed at once and true is returned. The head is
	 * refused while unpacking. Otherwise, if it could be paused or already was, a yes/no dialog
	 * chooses between stopDownload and resumeDownload, and false is returned.
	 */
	public boolean cancelDownload(String target, Context context) {
		for(int i=0; i<mDownloadQueue.size(); i++){
			DownloadItem item = mDownloadQueue.get(i);
			if(item.url.equals(target)){
				if(i == 0) {
					if (item.state == DownloadState.UNZIPPING) {
						Utility.showToast(Utility.getLocalizedString("no_unzip_cancel"));
						return false;
					}else if(pauseDownload() || item.state == DownloadState.PAUSED){
						Utility.AlertDiaLog(R.string.download_cancel, R.string
                                .yes, R.string.no, new Utility.AlertEventListener() {
							@Override
							public void PositiveClick() {
								stopDownload();
							}
                            @Override
                            public void NegativeClick() {
								resumeDownload();
							}
						});
					}else{
						return false;
					}
				}else{
					mDownloadQueue.remove(i);
					return true;
				}
			}
		}
	  	return false;
	}
	/**
	 * Both branches mark the head for deletion and post CANCELED directly, so a paused head with
	 * no running worker is still removed and the next item starts.
	 */
	public void stopDownload(){
		if (mDownloadQueue.size() != 0) {
			DownloadItem item = mDownloadQueue.getFirst();
			if (item.state == DownloadState.PAUSED) {
				item.state = DownloadState.WAITING_FOR_DELETE;
				this.sendEmptyMessage(DOWNLOAD_CANCELED);
			} else {
				item.state = DownloadState.WAITING_FOR_DELETE;
				this.sendEmptyMessage(DOWNLOAD_CANCELED);
			}
		}
	}
	public void StartDownload() {
		if (mDownloadQueue.size() == 0) {
			Utility.keepCpuOn(false);
			return;
		}

		final DownloadItem currentItem = mDownloadQueue.getFirst();
		currentItem.state = DownloadState.DOWNLOADING;
		this.sendEmptyMessage(DOWNLOAD_START);

		mDownladThread = new Thread(new Runnable() {
            @Override
			public void run() {
				String fileUrl = currentItem.url;
				String targetPath = FileManager.sharedFileManager().getDownloadTempPath(currentItem.targetPath);
				String zipTargetPath = targetPath;
				if (!targetPath.contains(".roh")) {
					zipTargetPath = targetPath + ".zip";
				}

				OutputStream os = null;
                try {
					File file = new File(zipTargetPath);
					long fileLength = file.length();

					URL url = new URL(fileUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestProperty("Accept-Ranges", "bytes");
					// The partial file's length is the resume offset: 0 asks for bytes=0-, which
					// is the whole file, and 40960 asks for bytes=40960-.
					connection.setRequestProperty("Range", "bytes=" + String.valueOf(fileLength) + "-");
					connection.setConnectTimeout(10000);// 10초
					connection.setReadTimeout(5000);// 5초
					connection.connect();
					// A server that ignores the range sends the whole file again, so it is written
					// from the start instead of after the partial bytes.
					if (fileLength > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						fileLength = 0;
					}

					long totalLength = connection.getContentLength();
					// This applies only to a fresh download: a body under 1024 bytes counts as
					// failure, as does -1 when the server gives no length.
					if (fileLength == 0 && totalLength < 1024) {
						connection.disconnect();
						Message msg = obtainMessage();
						msg.what = DOWNLOAD_FAILED;
						sendMessage(msg);
						return;
					}
					// The remaining length becomes the full size: 40960 bytes already on disk plus
					// 59040 sent gives 100000.
					totalLength += fileLength;
					InputStream is = connection.getInputStream();
					// Appends when resuming, so resumed bytes follow the partial data.
					os = new FileOutputStream(zipTargetPath, fileLength > 0);
					byte buffer[] = new byte[1024];
					int readCount = 0;
					int percent = 0;
					while ((readCount = is.read(buffer)) != -1) {
						fileLength += readCount;
						os.write(buffer, 0, readCount);

						// fileLength is a long, so the product cannot overflow; 50000 of 100000
						// bytes gives 50.
						percent = (int) ((fileLength * 100) / totalLength);

						Message msg = obtainMessage();
						msg.what = DOWNLOAD_PROGRESS;
						msg.arg1 = percent;
						sendMessage(msg);

						// A paused or cancelled download stops here without finishing the file. The
						// worker checks its own thread: mDownladThread may already be the next item's.
						if (Thread.currentThread().isInterrupted()) {
							sendEmptyMessage(DOWNLOAD_CANCELED);
							os.flush();
							os.close();
							is.close();
							connection.disconnect();
							return;
						}
					}

					os.flush();
					os.close();
					is.close();
					connection.disconnect();
					
					if (targetPath.contains(".roh")) {
						Message msg = obtainMessage();
						msg.what = DOWNLOAD_DONE;
						msg.obj = targetPath;
						sendMessage(msg);
					} else {
						sendEmptyMessage(DOWNLOAD_START_UNZIP);
						if (FileManager.UnZipFile(zipTargetPath, targetPath)) {
							Message msg = obtainMessage();
							msg.what = DOWNLOAD_DONE;
							msg.obj = targetPath;
							sendMessage(msg);
						} else {
							sendEmptyMessage(DOWNLOAD_FAILED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (os != null) {
						try {
							os.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		});

		mDownladThread.start();
	}

	class DownloadItem {
		String url;
		String targetPath;
		Object targetNode;

		DownloadState state;

		public DownloadItem(String url, String targetPath, Object targetNode, DownloadState state) {
			this.url = url;
			this.targetPath = targetPath;
			this.targetNode = targetNode;
			this.state = state;
		}

		public DownloadItem(String _url, String _targetPath, Object _tagetNode) {
			this.url = _url;
			this.targetPath = _targetPath;
			this.targetNode = _tagetNode;
			this.state = DownloadState.NONE;
		}


	}


	/**
	 * The WAITING_ states record a request made while the worker may still be running, and the
	 * CANCELED message settles each one once the worker stops.
	 */
	private enum DownloadState {
		NONE,
		DOWNLOADING,
		WAITING_FOR_PUASE,
		PAUSED,
		WAITING_FOR_RESUME,
		WAITING_FOR_DELETE,
		UNZIPPING,
	}

}

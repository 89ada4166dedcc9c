/*
 * Callbacks that DownloadManager makes from its handler as queued downloads are added, start,
 * progress, finish or fail.
 */
package Utill;

public interface DownloadListener{
	public void DownloadStart(int resorceID);
	public void DownloadComplete(int resorceId);
	public void Error(int downloadId, int resourceId);
	public void Progress(int resouceId, Integer progress);
	public void AddDownlad(int resourceId);
}

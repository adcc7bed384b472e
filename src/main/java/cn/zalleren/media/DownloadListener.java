/*
 * Lifecycle callbacks DownloadTask invokes for start, progress and completion.
 */
package cn.zalleren.media;

public interface DownloadListener {
	public void onStart();
	public void onFailed();
	public void onProgress(Long... values);
	public void onComplete(String result);
}

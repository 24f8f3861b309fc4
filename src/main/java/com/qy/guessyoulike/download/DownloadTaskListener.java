package com.qy.guessyoulike.download;

/**
 * What a DownloadTask reports to DownloadManager: preDownload and the two endings on the main
 * thread, updateProcess as the file grows.
 */
public interface DownloadTaskListener {

	void updateProcess(DownloadTask task);

	void preDownload(DownloadTask task);

	void finishDownload(DownloadTask task);

	void errorDownload(DownloadTask task, Throwable error);
}

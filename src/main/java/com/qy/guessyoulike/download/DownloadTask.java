/*
 * onPreExecute announces the task on the main thread. doInBackground runs download, which streams
 * into the file and updates the totalSize, downloadSize and downloadPercent fields that the
 * listener reads from baseItem. publishProgress is called only when the percent changes, and that
 * reaches updateProcess. An IOException is stored rather than thrown, so onPostExecute can report
 * either an error or a finish. After cancled it reports nothing.
 */
package com.qy.guessyoulike.download;

import android.content.Context;
import android.os.AsyncTask;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.util.Contant;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one item's APK to rootDir/PName@#@Version.apk. A file left by a paused task is
 * continued from its length when the server answers the range request with 206.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

	private static final int BUFFER_SIZE = 8 * 1024;

	private final BaseItem baseItem;
	private final URL url;
	private final File file;
	private final DownloadTaskListener listener;
	/**
	 * volatile because cancled sets it on one thread while the download loop reads it on the
	 * worker thread.
	 */
	private volatile boolean interrupt = false;
	/**
	 * Published by download so that cancled, running on another thread, can disconnect a blocked
	 * read.
	 */
	private volatile HttpURLConnection connection;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these two in that order.
	 */
	private Throwable error;

	public DownloadTask(Context context, BaseItem baseItem, String rootDir, DownloadTaskListener listener)
			throws MalformedURLException {
		this.baseItem = baseItem;
		// The download address is the base constant followed directly by the item's Pid.
		this.url = new URL(Contant.APP_XIAZAI_URL + baseItem.Pid);
		this.file = new File(rootDir, baseItem.PName + "@#@" + baseItem.Version + ".apk");
		this.listener = listener;
	}

	public BaseItem getBaseItem() {
		return baseItem;
	}

	public String getUrl() {
		return url.toString();
	}

	public boolean isInterrupt() {
		return interrupt;
	}

	/** Stops the transfer, closing a stalled connection too; the task then reports nothing more. */
	public void cancled() {
		// The flag is set before disconnecting. The read that fails from the disconnect then leads
		// to an onPostExecute that returns early.
		interrupt = true;
		HttpURLConnection open = connection;
		if (open != null) {
			open.disconnect();
		}
	}

	@Override
	protected void onPreExecute() {
		listener.preDownload(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			return download();
		} catch (IOException e) {
			error = e;
			// onPostExecute looks at error, not at this -1.
			return -1L;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (!interrupt) {
			listener.updateProcess(this);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (interrupt) {
			return;
		}
		if (error != null) {
			listener.errorDownload(this, error);
		} else {
			listener.finishDownload(this);
		}
	}

	private long download() throws IOException {
		file.getParentFile().mkdirs();
		// The existing file length is the resume offset; a missing file gives 0.
		long start = file.length();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		this.connection = connection;
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (start > 0) {
			connection.setRequestProperty("Range", "bytes=" + start + "-");
		}
		int code = connection.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			connection.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		// A 200 means the server ignored the range and is sending the whole file, so writing
		// restarts at 0.
		if (code == HttpURLConnection.HTTP_OK) {
			start = 0;
		}
		long length = connection.getContentLengthLong();
		// An unknown length (-1) leaves totalSize at -1. Otherwise a 1000-byte partial file plus
		// 4000 bytes to come gives 5000.
		baseItem.totalSize = length < 0 ? -1 : start + length;
		baseItem.downloadSize = start;
		InputStream in = connection.getInputStream();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try {
			// Cuts off any bytes past start; after a 200 this empties the old file.
			out.setLength(start);
			out.seek(start);
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			// interrupt is checked before each read, so a cancel stops after the current buffer
			// and leaves the partial file for a later resume.
			while (!interrupt && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				baseItem.downloadSize += n;
				// For example, 2500 of 5000 bytes gives 50. An unknown total keeps the percent at
				// 0, so no progress is published.
				int percent = baseItem.totalSize > 0 ? (int) (baseItem.downloadSize * 100 / baseItem.totalSize) : 0;
				if (percent != baseItem.downloadPercent) {
					baseItem.downloadPercent = percent;
					publishProgress(percent);
				}
			}
		} finally {
			out.close();
			in.close();
			connection.disconnect();
		}
		return baseItem.downloadSize;
	}
}

/*
 * Names each image file by the hex form of url.hashCode() in the cache folder. It downloads only
 * when that file is missing, decodes on the worker thread and sets the bitmap on the main thread.
 * Different URLs with the same hash share one file.
 */
package com.tallania.advertising.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载图片：先读缓存目录，没有则下载并存入缓存目录，再显示到ImageView
 */
public class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {

	private ImageView imageView;
	private File cache;

	public AsyncImageTask(ImageView imageView, File cache) {
		this.imageView = imageView;
		this.cache = cache;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		if (url == null)
			return null;
		// A hash code of 255, for example, gives the name "ff".
		File file = new File(cache, Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				// A failed transfer removes the partial file, so the next task downloads again
				// rather than decoding broken bytes.
				file.delete();
				return null;
			}
		}
		// decodeFile gives null for data that is not an image, and the view then keeps its current
		// picture.
		return BitmapFactory.decodeFile(file.getPath());
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && imageView != null) {
			imageView.setImageBitmap(result);
		}
	}
}

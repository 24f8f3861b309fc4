/*
 * Serves resource bytes by name from three places in turn: an in-memory map filled by updateFiles,
 * a file under SuperAppUtil's cache directory, and app assets read through AssetImageCache.
 * updateFiles stores plain entries only in memory. It writes versioned entries to the cache
 * directory and records their version in the PhotonFile table. One lock is held for the whole of
 * both updateFiles and getBytes, so a read never sees part of a batch. getBitmap builds on
 * getBytes and falls back to AssetImageCache.loadBitmap when no bytes are found.
 */
package com.tencent.photon.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.assistant.db.table.DatabaseTable;
import com.tencent.assistant.manager.AssetImageCache;
import com.oem.superapp.mid.util.SuperAppUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PhotonResourceCache {

	/**
	 * Plain entries by name; in this class only updateFiles writes this map and only getBytes
	 * reads it.
	 */
	private Map<String, byte[]> fileContents;
	/**
	 * updateFiles replaces a value here only for a key that is already present.
	 */
	private Map<String, byte[]> versionedContents;
	private static PhotonResourceCache instance;
	private Lock lock;
	public static final class PhotonFileEntry {
		public String name;
		public byte[] content;

		public PhotonFileEntry() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && com.tencent.assistant.patch.PatchSwitches.antiLazyLoadEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}
	}

	public static final class PhotonVersionedFileEntry {
		public String name;
		public byte[] content;
		public long version;

		public PhotonVersionedFileEntry() {
			if (NotDoVerifyClasses.DO_VERIFY_CLASSES && com.tencent.assistant.patch.PatchSwitches.antiLazyLoadEnabled) {
				System.out.print(AntiLazyLoad.class);
			}
		}
	}

	public PhotonResourceCache() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && com.tencent.assistant.patch.PatchSwitches.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		fileContents = new ConcurrentHashMap<String, byte[]>();
		versionedContents = new ConcurrentHashMap<String, byte[]>();
		lock = new ReentrantLock();
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public final static PhotonResourceCache getInstance() {
		if (instance == null) {
			instance = new PhotonResourceCache();
		}
		return instance;
	}

	/**
	 * Both lists must be non-null because size() is called on each. A repeated name later in
	 * fileList overwrites the earlier map value.
	 */
	public final void updateFiles(List<PhotonFileEntry> fileList, List<PhotonVersionedFileEntry> versionedFileList) {
		lock.lock();
		try {
			for (int i = 0; i < fileList.size(); i++) {
				PhotonFileEntry e = fileList.get(i);

				final String key = e.name;
				final byte[] value = e.content;
				fileContents.put(key, value);
			}

			for (int i = 0; i < versionedFileList.size(); i++) {
				PhotonVersionedFileEntry e = versionedFileList.get(i);
				final String key = e.name;
				final byte[] value = e.content;
				final long version = e.version;
				// A name resolving outside the cache directory, such as "../x", skips that entry
				// while the rest of the batch continues.
				if (!isWithin(SuperAppUtil.getCacheDir(), SuperAppUtil.getCacheDir() + key)) {
					continue;
				}
				new DatabaseTable();
				byte[] localContent = versionedContents.get(key);
				if (localContent != null) {
					versionedContents.put(key, value);
				}
				// The content is written under its plain name in the cache directory, which is
				// where getBytes looks when the in-memory map has no entry.
				SuperAppUtil.ensureDir(SuperAppUtil.getCacheDir() + key);
				SuperAppUtil.saveFile(value, SuperAppUtil.getCacheDir() + key);
				// update the stored version, insert a new row if none matched
				ContentValues values = new ContentValues();
				values.put("version", Long.valueOf(version));
				int iRow = DatabaseTable.getDatabase().openWritable().a("PhotonFile", values, "name=?", new String[]{key});
				// A positive result leaves the row as it is; zero or less builds values holding
				// both name and version for the second call.
				if (iRow > 0) {
				} else {
					ContentValues insertValues = new ContentValues();
					insertValues.put("name", key);
					insertValues.put("version", Long.valueOf(version));
					long insertRow = DatabaseTable.getDatabase().openWritable().a("PhotonFile", null, insertValues);
					if (insertRow > 0L) {
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private static boolean isWithin(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Looks up the key in order: in-memory plain entries, then the file at cacheDir + key, then
	 * the asset of that name, whose result is returned as is. Any exception along the way yields
	 * null.
	 */
	public final byte[] getBytes(String key, boolean isCache) {
		lock.lock();
		try {
			ByteArrayOutputStream out = null;
			try {
				byte[] data = fileContents.get(key);
				if (data != null) {
					return data;
				}
				out = new ByteArrayOutputStream();
				String path = SuperAppUtil.getCacheDir() + key;
				boolean loaded = SuperAppUtil.readFile(path, out);
				if (loaded) {
					data = out.toByteArray();
					return data;
				}
				AssetImageCache.getInstance();
				data = AssetImageCache.readAsset(key);
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				// Closing runs on every path, including the early returns above.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * A null from getBytes hands the request to AssetImageCache.loadBitmap with the callback.
	 * Otherwise the bytes are decoded here, and the result is null when they are not a decodable
	 * image, because decodeByteArray returns null then and exceptions are swallowed.
	 */
	public static final Bitmap getBitmap(String key, final AssetImageCache.ImageLoadCallback callback) {
		byte[] data = PhotonResourceCache.getInstance().getBytes(key, true);
		if (data == null) {
			return AssetImageCache.getInstance().loadBitmap(key, callback);
		} else {
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Exception e) {
			}
			return bitmap;
		}
	}
}

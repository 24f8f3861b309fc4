/*
 * Handles the settings response that carries resource files and patch descriptions.
 * onRequestSuccessed parses the first setting item's configuration into a PhotonFileList and
 * writes each type 0 full and append file under the patch directory. It verifies each file's md5
 * and passes the collected entries to PhotonResourceCache.updateFiles. It then gives the URL list
 * to downloadPatch, which picks a type 1 entry for the running app version, starts its download
 * and registers a PatchDownloadReceiver to finish the work. Every file path built from
 * server-supplied names is checked with isWithin before anything is written.
 */
package com.tencent.photon.server;

import android.content.IntentFilter;
import android.os.Environment;

import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.global.AppVersion;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.manager.DownloadManager;
import com.tencent.assistant.module.CallbackEngine;
import com.tencent.assistant.module.callback.Callback;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFile;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileList;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.assistant.utils.Md5Utils;
import com.tencent.photon.utils.PhotonResourceCache;
import com.tencent.photon.utils.PhotonResourceCache.PhotonFileEntry;
import com.tencent.photon.utils.PhotonResourceCache.PhotonVersionedFileEntry;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.oem.superapp.mid.util.SuperAppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotonPatchUpdater extends CallbackEngine<Callback> {

	public PhotonPatchUpdater() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	protected final void onRequestSuccessed(int requestId, JceStruct jce, JceStruct response) {
		// A null response only logs, and a nonzero ret or an empty settingList leaves both the
		// cache and the patches untouched.
		GetSettingRsp settingRsp = (GetSettingRsp) response;
		DebugManager.getInstance().printUILog("光子文件请求完毕");
		if (settingRsp != null){
			try {
				if(settingRsp.ret == 0)
				{
					if(settingRsp.settingList != null && settingRsp.settingList.size() > 0) 
					{
						// Only the first setting item is read.
						SettingItem item = settingRsp.settingList.get(0);
						if(item != null && item.configuration != null)
						{
							PhotonFileList fileList = (PhotonFileList) SuperAppUtil.parseJce(item.configuration, PhotonFileList.class);
							ArrayList<PhotonFile> fileConfigList = fileList.getAllFileConfigList();
							ArrayList<PhotonFile> appendFileConfigList = fileList.getAppendFileConfigList();
							List<PhotonFileEntry> photonFileList = new ArrayList<PhotonResourceCache.PhotonFileEntry>();
							List<PhotonVersionedFileEntry> photonVersionedFileList = new ArrayList<PhotonResourceCache.PhotonVersionedFileEntry>();
							// Logs both counts, treating a null list as 0; for example, three full
							// files and no append list log 3 and 0.
							String str = "全量更新文件数：" + (fileConfigList == null ? "0" : Integer.toString(fileConfigList.size()));
							str += "  ";
							str += "增量更新文件数：" + (appendFileConfigList == null ? "0" : Integer.toString(appendFileConfigList.size()));
							DebugManager.getInstance().printUILog(str);
							// a checksum mismatch skips the cache update, the patch list is still checked
							update: {
								if (null != fileConfigList) {
									for(int i = 0; i < fileConfigList.size(); i++)	
									{
										// Entries of any type other than 0 are skipped in both
										// lists.
										if(fileConfigList.get(i).type == 0)	{
											String md5 = fileConfigList.get(i).md5;
											// Name and md5 are joined with no separator, so name
											// "a.js" with md5 "ff" is written to patchDir +
											// "a.jsff", while the cache entry keeps the plain
											// name.
											String filePath = SuperAppUtil.getPatchDir() + fileConfigList.get(i).name + md5;
											// A name that resolves outside the patch directory,
											// for example through "..", skips only this entry,
											// whereas an md5 mismatch abandons the whole cache
											// update.
											if (!isWithin(SuperAppUtil.getPatchDir(), filePath)) {
												continue;
											}
											SuperAppUtil.ensureDir(filePath);
											SuperAppUtil.saveFile(fileConfigList.get(i).content, filePath);
											String downloadedFileMd5 = Md5Utils.getFileMd5(new File(filePath));
											// This comparison is case-sensitive, unlike the
											// receiver's. A mismatch at any entry discards the
											// entries collected so far, so the cache is updated
											// only when every written file matched.
											if(md5.compareTo(downloadedFileMd5) != 0)	{
												break update;
											}
											SuperAppUtil.ensureDir(filePath);
											PhotonFileEntry entry = new PhotonFileEntry();
											entry.name = fileConfigList.get(i).name;
											entry.content = new byte[fileConfigList.get(i).content.length];
											// Full entries get their own copy of the content
											// bytes.
											System.arraycopy(fileConfigList.get(i).content, 0, entry.content, 0, fileConfigList.get(i).content.length);
											photonFileList.add(entry);
										}
									}
								}
								if (null != appendFileConfigList) {
									for (int i = 0; i < appendFileConfigList.size(); i++)
									{
										if(appendFileConfigList.get(i).type == 0)	{
											String md5 = appendFileConfigList.get(i).md5;
											String filePath = SuperAppUtil.getPatchDir() + appendFileConfigList.get(i).name + md5;
											if (!isWithin(SuperAppUtil.getPatchDir(), filePath)) {
												continue;
											}
											SuperAppUtil.ensureDir(filePath);
											SuperAppUtil.saveFile(appendFileConfigList.get(i).content, filePath);
											String downloadedFileMd5 = Md5Utils.getFileMd5(new File(filePath));
											if(md5.compareTo(downloadedFileMd5) != 0)	{
												break update;
											}
											SuperAppUtil.ensureDir(filePath);
											PhotonVersionedFileEntry entry = new PhotonVersionedFileEntry();
											entry.name = appendFileConfigList.get(i).name;
											entry.version = appendFileConfigList.get(i).version;
											// Append entries keep a reference to the response's
											// content array rather than a copy.
											entry.content = appendFileConfigList.get(i).content;
											photonVersionedFileList.add(entry);
										}
									} 
								}
								// Both lists are non-null here even when the response had no
								// files, which updateFiles needs because it calls size() on each.
								PhotonResourceCache.getInstance().updateFiles(photonFileList, photonVersionedFileList);
							}
							ArrayList<PhotonFile> appendPatchList = fileList.getAppendFileUrlList();
							downloadPatch(appendPatchList);	
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts at most one patch download per call, since the loop breaks after registering a
	 * receiver. Only entries with type 1 and a version equal to AppVersion.getVersion() are
	 * considered, and a null list only logs 0.
	 */
	private void downloadPatch(ArrayList<PhotonFile> appendPatchList) {
		String num = appendPatchList == null ? "0" : Integer.toString(appendPatchList.size());
		DebugManager.getInstance().printUILog("补丁更新数量：" + num);
		if (appendPatchList != null) {
			for (int i = 0; i < appendPatchList.size(); i++) {
				if (appendPatchList.get(i).type == 1 && appendPatchList.get(i).version == AppVersion.getVersion()) {
					DebugManager.getInstance().printUILog("发现有新patch");
					// For example, version 12 with name "fix" gives "v12_fix", which does not end
					// with "dex.jar", so it becomes "v12_fix_dex.jar". Name "a_dex.jar" gives
					// "v12_a_dex.jar", which is kept unchanged.
					String fileName = "v" + Long.toString(appendPatchList.get(i).version) + "_" + appendPatchList.get(i).name;
					String md5 = appendPatchList.get(i).md5;
					long version = appendPatchList.get(i).version;
					String dexSubFix = "_dex.jar";
					if (fileName.length() <= 7 || !fileName.substring(fileName.length() - 7, fileName.length()).equals("dex.jar")) {
						fileName += dexSubFix;
					}
					File dir = GlobalManager.self().getContext().getExternalFilesDir("patchcache");
					String downloadState = Environment.getExternalStorageState();
					// Without mounted external storage, the name becomes the last URL path segment
					// (".../p/fix.jar" gives "fix.jar") and the system download cache directory is
					// used. If the split throws, the earlier name and directory are kept.
					if (!downloadState.equals(Environment.MEDIA_MOUNTED)) {
						try {
							String[] splits = appendPatchList.get(i).url.split("/");
							fileName = splits[splits.length - 1];
							dir = Environment.getDownloadCacheDirectory();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					File file = new File(dir, fileName);
					// A null dir is checked against the empty path. A file name resolving outside
					// dir skips this entry.
					if (!isWithin(dir == null ? "" : dir.getPath(), file.getPath())) {
						continue;
					}

					try {
						// Any earlier file of the same name is removed before downloading.
						// Exceptions here are only logged and do not stop the download.
						file.delete();
						dir.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// If the old file survived deletion, the method returns, so later list entries
					// are not considered either.
					if (file.exists()) {
						DebugManager.getInstance().printUILog("文件名已存在旧版本，跳过下载补丁");
						return;
					}
					long downloadId = DownloadManager.getInstance().download("patchcache", fileName, appendPatchList.get(i).url);
					DebugManager.getInstance().printUILog("开始下载新patch");
					// The receiver gets the same fileName, md5 and version it uses to find and
					// verify the finished file, and it matches completion broadcasts against this
					// downloadId.
					PatchDownloadReceiver receiver = new PatchDownloadReceiver(this, downloadId, version, md5, fileName);
					GlobalManager.self().getContext().registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
					break;
				}
			}
		}		
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator to
	 * the base so that a sibling sharing its prefix is rejected. For example, base "/d/patch" with
	 * target "/d/patchX/f" fails the "/d/patch/" prefix test, and "/d/patch/../x" resolves to
	 * "/d/x" and also fails. The base path itself is rejected too, and a canonicalization error
	 * counts as outside.
	 */
	private static boolean isWithin(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected final void onRequestFailed(int requestId, int responseCode, JceStruct request, JceStruct response) {
		// Failures only log the response code; nothing here retries the request.
		DebugManager.getInstance().printUILog("光子文件请求失败errorCode：" + Integer.toString(responseCode));
	}
	
}

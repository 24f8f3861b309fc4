/*
 * Waits for the system download-complete broadcast of one download id, then verifies and applies
 * the downloaded patch file. PhotonPatchUpdater creates it with the id, version, md5 and file name
 * of the download it started, and registers it on the application context. The receiver
 * unregisters itself once a file with a matching md5 has been passed to PatchSwitches.applyPatch,
 * whether or not applying succeeds.
 */
package com.tencent.photon.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.tencent.assistant.debug.DebugManager;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.Md5Utils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;

final class PatchDownloadReceiver extends BroadcastReceiver {
	
	private long initDownloadId;
	private long initVersion;
	private String initMd5;
	private String initFileName;
	
	PatchDownloadReceiver(PhotonPatchUpdater parent, long downloadId, long version, String md5, String fileName) {
		this.initDownloadId = downloadId;
		this.initVersion = version;
		this.initMd5 = md5;
		this.initFileName = fileName;
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && com.tencent.assistant.patch.PatchSwitches.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		this.downloadId = this.initDownloadId;
		this.version = this.initVersion;
		this.md5 = this.initMd5;
		this.fileName = this.initFileName;
	}

	private long downloadId;
	private long version;
	private String md5;
	private String fileName;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")){
			long id = intent.getLongExtra("extra_download_id", -1L);
			// Broadcasts for other downloads, or ones without the extra (default -1), are ignored,
			// and the receiver stays registered.
			if(downloadId == id) {
				DebugManager.getInstance().printUILog("patch下载完毕");
				try {
					File dir = context.getExternalFilesDir("patchcache");
					// getExternalFilesDir returns null when external storage is unavailable, so
					// the system download cache directory is used instead.
					if (dir == null) {
						dir = Environment.getDownloadCacheDirectory();
					}
					if (dir.isDirectory()) {
						File patchFile = new File(dir, fileName);
						// The md5 comparison ignores case, so hex digests that differ only in
						// letter case still match.
						if (patchFile.exists() && md5.compareToIgnoreCase(Md5Utils.getFileMd5(patchFile)) == 0) {
							if (PatchSwitches.getInstance().applyPatch(context,  patchFile, fileName, md5, version)) {
								DebugManager.getInstance().printUILog("patch生效成功");
								boolean deleteResult = patchFile.delete();
								if (deleteResult == false) {
									DebugManager.getInstance().printUILog("删除已生效缓存文件失败");
								}
							} else {
								DebugManager.getInstance().printUILog("patch生效失败");
							}
							// Unregistering happens only on this branch. A missing or mismatched
							// file is deleted below and the receiver keeps listening.
							GlobalManager.self().getContext().unregisterReceiver(this);
						} else {
							boolean delete = patchFile.delete();
							if (delete == false) {
								DebugManager.getInstance().printUILog("删除不匹配缓存文件失败");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

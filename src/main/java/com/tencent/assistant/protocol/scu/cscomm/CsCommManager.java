/*
 * Loads the native library "superapp_base" when the class is first initialized, then calls
 * startAuthComm with the app context, GUID and encrypted data from GlobalConfig. If the normal
 * load fails, it loads the same library from the app's data directory instead. The native methods
 * convert between Request/PkgReq and PkgRsp/Response objects and control the native auth session,
 * so they can only be used after one of those loads succeeds. A lazily built synchronized
 * singleton gives access to the instance methods, and a static helper copies an asset tree onto
 * the file system.
 */
package com.tencent.assistant.protocol.scu.cscomm;

import android.content.Context;
import android.util.Log;

import com.tencent.assistant.global.GlobalConfig;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PkgRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Request;
import com.tencent.assistant.protocol.jce.SuperAppSDK.Response;
import com.tencent.assistant.utils.LibLoadUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CsCommManager {
	private boolean isIniting = false;
	private static final String TAG = "superapp_cscomm";

	private static CsCommManager instance = null;
	
	static {

		Log.i(TAG, "load superapp_base lib");
		try {
			// Runs in the static initializer, so the library is bound before any native method of
			// this class can be called; startAuthComm's return value is only logged.
			System.loadLibrary("superapp_base");
			Log.i(TAG, "startAuthComm ret = "
					+ startAuthComm(GlobalManager.self().getContext(),
							GlobalConfig.getGuid(), GlobalConfig.getEncryptData()));
		} catch (Throwable e) {
			// Any Throwable lands here, whether it comes from loadLibrary or from the first
			// startAuthComm call.
			try {
				// fall back to the library copied into the app's own data directory
				LibLoadUtil.setLoadFailed(true);
				Log.i(TAG, "load superapp_base.so failed, load form appself's path");
				// System.load needs an absolute file path, unlike loadLibrary, which takes the
				// bare name and adds the "lib" prefix and ".so" suffix itself.
				System.load(GlobalManager.self().getContext().getApplicationInfo().dataDir + "/superApp_lib/libsuperapp_base.so");
				startAuthComm(GlobalManager.self().getContext(),GlobalConfig.getGuid(), GlobalConfig.getEncryptData());
			} catch (Throwable ex) {
				// If both loads fail, the class still finishes initializing, and a later call to
				// any native method throws UnsatisfiedLinkError.
				Log.e(TAG, "load superapp_base.so failed : ", ex);
			}
		}

	}

	public CsCommManager() {
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			 System.out.print(AntiLazyLoad.class);
	}

	/**
	 * Synchronized, so concurrent first callers cannot create two instances.
	 */
	public static synchronized CsCommManager getInstance() {
		if (instance == null) {
			instance = new CsCommManager();
		}
		return instance;
	}

	public native int encryptRequest(Request ss, PkgReq pp);

	public native int decryptResponse(PkgRsp pp, Response ss);

	public static native int startAuthComm(Context context, String guid,
			String encryptData);

	public static native void stopAuthComm();

	public static native void clearAuthTicket();

	/**
	 * Writes the message both to the Android log and through CommonUtil.writeLog under the same
	 * tag.
	 */
	public static void buglyLog(String msg) {
		Log.i(TAG, "buglyLog native log msg = " + msg);
		com.oem.superapp.mid.util.CommonUtil.writeLog(TAG, msg);
	}

	private void initAssetsFile() {
		String[] list;
		Context context = GlobalManager.self().getContext();
		File file = new File(context.getApplicationContext().getFilesDir()
				.toString()
				+ "/armeabi/");

		try {
			list = context.getApplicationContext().getAssets().list("armeabi");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recurses through the asset tree. A path whose asset listing is non-empty is treated as a
	 * directory and mirrored under newPath, and any path with no listed children goes down the
	 * file-copy branch.
	 */
	public static void copyFilesFassets(Context context, String oldPath,
			String newPath) {
		try {
			String fileNames[] = context.getAssets().list(oldPath);// 获取assets目录下的所有文件及目录名
			if (fileNames.length > 0) {// 如果是目录
				File file = new File(newPath);

				file.mkdirs();// 如果文件夹不存在，则递归
				for (String fileName : fileNames) {
					copyFilesFassets(context, oldPath + "/" + fileName,
							newPath + "/" + fileName);
				}
			} else {// 如果是文件
				// try-with-resources closes both streams even when a read or write throws.
				try (InputStream is = context.getAssets().open(oldPath);
						FileOutputStream fos = new FileOutputStream(new File(newPath))) {
					// Copies in 1024-byte chunks and writes only byteCount bytes each time, so a
					// 2500-byte asset is written as 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024];
					int byteCount = 0;
					while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取
																	// buffer字节
						fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
					}
					fos.flush();// 刷新缓冲区
				}
			}
		} catch (Exception e) {
			// Each recursion level has its own catch, so a failure on one file is printed and its
			// sibling files are still copied.
			e.printStackTrace();
		}
	}

	private void initAPI() {
		File file = new File(GlobalManager.self().getContext()
				.getApplicationContext().getFilesDir().toString()
				+ "/armeabi/");
	}
}

/*
 * A collection of static helpers shared by the screens and services. Several work as chains:
 * getResidual copies the bundled folder database with copyDB and queries it through uninstall_DB,
 * the root helpers all go through runRoot, and getApkList fills caller-owned lists while reporting
 * each hit to a Handler. getAllApps builds the beans that uninstall_DB stores, and getAllAppList
 * builds a different bean type with formatted sizes. Notification helpers post and cancel the
 * resident notification under one fixed id. The device-admin helpers must have made AdminReceiver
 * active before suoping can lock the screen. The only shared state is the single progress dialog.
 */
package com.tallania.uninstaller.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.R;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.service.DownService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 公共工具方法
 */
public class util {

	/** 常驻通知栏的id */
	public static final int NOTIFICATION_CHANGZHU = 1000;
	/** 大文件类型：视频、音乐、图片、其他 */
	public static final int BIGFILE_SHIPIN = 1, BIGFILE_YINYUE = 2, BIGFILE_DITU = 3, BIGFILE_QITA = 4;
	/**
	 * At most one dialog at a time; showProgress dismisses the previous one before replacing it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 状态栏透明
	 */
	public static void setStatus(Activity activity) {
		// Translucent status bars exist from API 19 on, so earlier versions are left unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 文件大小格式化，单位总是两个字符(KB、MB、GB)，如 "12.50MB"；不足1K的也按KB显示
	 */
	public static String FormetFileSize(double size) {
		// The US symbols force a '.' decimal point whatever the device locale.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// Anything under 1 MB is shown in KB: 500 bytes gives "0.49KB", and 13,107,200 bytes gives
		// "12.50MB".
		if (size < 1024 * 1024) {
			return df.format(size / 1024) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1024 / 1024) + "MB";
		}
		return df.format(size / 1024 / 1024 / 1024) + "GB";
	}

	/**
	 * 把格式化的大小("1.87MB"、"300K"、"12B")转回字节数，不能识别时为0
	 */
	public static long getLongSize(String size) {
		if (size == null)
			return 0;
		String s = size.trim().toUpperCase(Locale.US);
		double unit = 1;
		// A trailing B is stripped first, then any K/M/G. "1.87MB" becomes "1.87M" and then
		// "1.87", times 1,048,576, giving 1,960,837. "12B" gives 12, and "300K" gives 307,200.
		if (s.endsWith("B"))
			s = s.substring(0, s.length() - 1);
		if (s.endsWith("K")) {
			unit = 1024;
		} else if (s.endsWith("M")) {
			unit = 1024 * 1024;
		} else if (s.endsWith("G")) {
			unit = 1024 * 1024 * 1024;
		}
		if (unit > 1)
			s = s.substring(0, s.length() - 1);
		try {
			// Unparsable text such as "abc" ends up here and gives 0.
			return (long) (Double.parseDouble(s.trim()) * unit);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void DeleteFile(File file) {
		// Children are removed first because File.delete fails on a non-empty directory.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles returns null for an unreadable directory, and then only the delete of the
			// directory itself is tried.
			if (files != null) {
				for (File f : files) {
					DeleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 文件或目录(含子目录)的大小，单位字节
	 */
	public static long getAutoFileOrFilesSize(String path) {
		return getFileSize(new File(path));
	}

	private static long getFileSize(File file) {
		// A plain file gives its length; a missing path gives 0 through File.length.
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 遍历目录，找出安装包(apk)和不小于minSize的大文件。大文件按类型分组，每组一个Bean_bigfile_group，
	 * 其类型记在typeIds里
	 */
	public static void getApkList(List<Bean_bigfile_group> types, Set<Integer> typeIds, long minSize,
			Handler handler, List<Map<String, Object>> apk, List<Map<String, Object>> bigFile,
			double bigfileSize, File dir) {
		// Walks depth-first. APK files are collected whatever their size, and other files only
		// when at least minSize bytes.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				getApkList(types, typeIds, minSize, handler, apk, bigFile, bigfileSize, file);
				continue;
			}
			long length = file.length();
			if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("apkPath", file.getPath());
				map.put("APKName", file.getName());
				map.put("cacheSize", length);
				// flag marks the entry as an APK (true) or a big file (false).
				map.put("flag", true);
				apk.add(map);
			} else if (length >= minSize) {
				int type = getbigfileId(file.getPath());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("apkPath", file.getPath());
				map.put("APKName", file.getName());
				map.put("cacheSize", length);
				map.put("flag", false);
				bigFile.add(map);
				// Set.add is true only the first time a type is seen, so each type gets exactly
				// one group, whose path is the folder of the first such file.
				if (typeIds.add(type)) {
					Bean_bigfile_group group = new Bean_bigfile_group();
					group.setType_int(type);
					group.setType_id(getbigfileType(type));
					group.setTitle(getbigfileTitle(type));
					group.setPath(file.getParent());
					types.add(group);
				}
				// Adds the file's size to its type's group, including a group created just above.
				for (Bean_bigfile_group group : types) {
					if (group.getType_int() == type)
						group.setCacheSize(group.getCacheSize() + length);
				}
			} else {
				// Small files that are not APKs send no message.
				continue;
			}
			// Each APK or big file sends one message, what 0, carrying the file name, so the
			// Handler's thread can show scan progress.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = file.getName();
			handler.sendMessage(msg);
		}
	}

	/**
	 * 垃圾总量对应的水波高度(0-100)，1G及以上为满
	 */
	public static int getSize(Context context, double size) {
		// Scales linearly up to 1 GB: 536,870,912 bytes gives 50, and anything from 1 GB up gives
		// 100.
		int progress = (int) (size * 100 / (1024 * 1024 * 1024));
		// Any non-zero amount shows at least 1, so 1000 bytes still gives 1 instead of 0.
		if (size > 0 && progress < 1)
			progress = 1;
		return Math.min(progress, 100);
	}

	/**
	 * 条目清除时向右滑出的动画
	 */
	public static Animation getDeleteAnim() {
		// Moves the view right by its own full width.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(500);
		// Keeps the view in its end position after the animation, off to the side.
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 显示未安装apk的图标、名称和大小(size可为null)
	 */
	public static void showUninstallAPKIcon(Context context, String apkPath, ImageView icon, TextView title,
			TextView size) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		if (info != null && info.applicationInfo != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			// getPackageArchiveInfo leaves these paths unset; without them PackageManager cannot
			// load the label and icon from the archive.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			title.setText(pm.getApplicationLabel(appInfo));
			icon.setImageDrawable(pm.getApplicationIcon(appInfo));
		} else {
			title.setText(new File(apkPath).getName());
			icon.setImageResource(R.drawable.ic_launcher);
		}
		if (size != null) {
			size.setText(FormetFileSize(new File(apkPath).length()));
		}
	}

	/**
	 * 打开系统安装界面安装apk
	 */
	public static void intalll(Activity activity, String apkPath) {
		// No NEW_TASK flag is needed because the caller is an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 大文件类型对应的图标
	 */
	public static int getResourceid(String type_id) {
		if ("shipin".equals(type_id))
			return R.drawable.bigfile_shipin;
		if ("yinyue".equals(type_id))
			return R.drawable.bigfile_yinyue;
		if ("ditu".equals(type_id))
			return R.drawable.bigfile_ditu;
		return R.drawable.bigfile_qita;
	}

	/**
	 * 按扩展名得到大文件类型
	 */
	public static int getbigfileId(String path) {
		// A null path becomes "" and ends up as BIGFILE_QITA.
		String name = path == null ? "" : path.toLowerCase(Locale.US);
		// Takes the text after the last '.'; with no dot, lastIndexOf gives -1 and the whole
		// lowercased path is used, which matches no list.
		String ext = name.substring(name.lastIndexOf('.') + 1);
		// Commas around both the list and the extension prevent partial matches, so "mp" does not
		// match "mp4". "/sdcard/a/Movie.MKV" gives "mkv", which is BIGFILE_SHIPIN.
		if (",mp4,3gp,avi,mkv,rmvb,rm,flv,wmv,mov,mpg,mpeg,".contains("," + ext + ","))
			return BIGFILE_SHIPIN;
		if (",mp3,wav,wma,aac,flac,ogg,m4a,ape,amr,".contains("," + ext + ","))
			return BIGFILE_YINYUE;
		if (",jpg,jpeg,png,gif,bmp,webp,".contains("," + ext + ","))
			return BIGFILE_DITU;
		return BIGFILE_QITA;
	}

	/**
	 * Maps the numeric type to the key that getResourceid uses for icons.
	 */
	private static String getbigfileType(int type) {
		return type == BIGFILE_SHIPIN ? "shipin" : type == BIGFILE_YINYUE ? "yinyue"
				: type == BIGFILE_DITU ? "ditu" : "qita";
	}

	private static String getbigfileTitle(int type) {
		return type == BIGFILE_SHIPIN ? "视频" : type == BIGFILE_YINYUE ? "音乐" : type == BIGFILE_DITU ? "图片" : "其他";
	}

	/**
	 * 安装时间
	 */
	public static String getTime(long time) {
		// Formats in the device's default locale and time zone, for example "2020-03-05".
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 把最多4个图标拼成一张2x2的图
	 */
	public static Bitmap newBitmap(Drawable[] drawables) {
		// Each icon gets a 48 px cell in a 96x96 bitmap. Index 2 lands at left 0, top 48, inset 2
		// px on every side. Null entries leave their cell empty.
		int cell = 48;
		Bitmap bitmap = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < drawables.length && i < 4; i++) {
			if (drawables[i] == null)
				continue;
			int left = (i % 2) * cell, top = (i / 2) * cell;
			drawables[i].setBounds(left + 2, top + 2, left + cell - 2, top + cell - 2);
			drawables[i].draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 手机硬件码
	 */
	public static String getIMEI(Context context) {
		// Passed straight to DeviceInfo.getIMEI.
		return DeviceInfo.getIMEI(context);
	}

	/**
	 * 申请root权限(su)并检查是否得到：执行成功即已root
	 */
	public static boolean isRoot(String pkgCodePath) {
		return runRoot("chmod 777 " + pkgCodePath) == 0;
	}

	/**
	 * 用su执行一条命令，返回退出码；没有su时为-1
	 */
	public static int runRoot(String command) {
		Process process = null;
		DataOutputStream os = null;
		try {
			// Writes the command followed by "exit" to su's standard input, so the shell ends and
			// waitFor returns the exit status of the command.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			return process.waitFor();
		} catch (Exception e) {
			// su missing, I/O errors and interruption all give -1, which every caller counts as
			// failure.
			return -1;
		} finally {
			try {
				if (os != null)
					os.close();
				// destroy ends the su process even when the command threw.
				if (process != null)
					process.destroy();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获得内存：进程占用的字节数
	 */
	public static int getProcessMemUsage(ActivityManager am, int pid) {
		// getTotalPss is in kB; times 1024 gives bytes, e.g. 2048 kB becomes 2,097,152. The result
		// fits an int only below 2,097,152 kB.
		Debug.MemoryInfo memInfo[] = am.getProcessMemoryInfo(new int[] {pid});
		return memInfo[0].getTotalPss() * 1024;
	}

	/**
	 * 把res/raw里的数据库放到应用的databases目录（已有时不动）
	 */
	public static void copyDB(Context context, int raw, String name) {
		// The same path that getResidual later opens.
		File file = new File("/data/data/" + context.getPackageName() + "/databases/" + name);
		// An existing copy is never replaced, so a newer raw resource takes effect only once the
		// old file is gone.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			InputStream in = context.getResources().openRawResource(raw);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 被卸载的应用在sd卡上的残留目录：[0]应用名，[1]目录的绝对路径；没有残留时为空表
	 */
	public static List<String> getResidual(Context context, String packageName) {
		List<String> list = new ArrayList<String>();
		// Copies the bundled database into place first, so the path opened below exists.
		copyDB(context, R.raw.app_folder, "app_folder.db");
		uninstall_DB db = new uninstall_DB(context, "/data/data/" + context.getPackageName()
				+ "/databases/app_folder.db");
		String[] residual = db.queryResidual(packageName);
		db.close();
		// The stored folder starts with "/", so "/tencent" becomes "/sdcard/tencent". Entries
		// whose folder is already gone give an empty list.
		if (residual != null && new File("/sdcard" + residual[1]).exists()) {
			list.add(residual[0]);
			list.add("/sdcard" + residual[1]);
		}
		return list;
	}

	/**
	 * 已安装的应用：system为true时只要系统应用，否则全部
	 */
	public static List<APP_bean> getAllApps(Context context, boolean system) {
		List<APP_bean> list = new ArrayList<APP_bean>();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = info.applicationInfo;
			if (ai == null)
				continue;
			boolean isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			// When system is false, every app is included, system ones too.
			if (system && !isSystem)
				continue;
			APP_bean bean = new APP_bean();
			bean.setPackageName(info.packageName);
			bean.setAppName(ai.loadLabel(pm).toString());
			bean.setIcon(ai.loadIcon(pm));
			bean.setNamePAK(ai.publicSourceDir);
			// Only the package file's own size in bytes, not data or cache.
			bean.setSize(ai.publicSourceDir == null ? 0 : new File(ai.publicSourceDir).length());
			bean.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(info.firstInstallTime)));
			// Stored as "true"/"false", the strings that uninstall_DB.query compares against.
			bean.setIfSystemAPP(isSystem + "");
			bean.setIfSelect("false");
			list.add(bean);
		}
		return list;
	}

	/**
	 * 已安装的非系统应用
	 */
	public static List<APP_bean> getAllAppsNoSystem(Context context) {
		List<APP_bean> list = new ArrayList<APP_bean>();
		for (APP_bean bean : getAllApps(context, false)) {
			// Removes the system apps that getAllApps(context, false) still includes.
			if (!"true".equals(bean.getIfSystemAPP()))
				list.add(bean);
		}
		return list;
	}

	/**
	 * 卸载页的两个列表：[0]个人应用，[1]系统应用
	 */
	public static List<List<com.tallania.uninstall.bean.APP_bean>> getAllAppList(Context context) {
		List<com.tallania.uninstall.bean.APP_bean> personal = new ArrayList<com.tallania.uninstall.bean.APP_bean>();
		List<com.tallania.uninstall.bean.APP_bean> system = new ArrayList<com.tallania.uninstall.bean.APP_bean>();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = info.applicationInfo;
			if (ai == null)
				continue;
			boolean isSystem = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			com.tallania.uninstall.bean.APP_bean bean = new com.tallania.uninstall.bean.APP_bean();
			bean.setPackageName(info.packageName);
			bean.setAppName(ai.loadLabel(pm).toString());
			bean.setIcon(ai.loadIcon(pm));
			bean.setNamePAK(ai.publicSourceDir);
			// This bean type keeps the size as formatted text and the install time as a raw long.
			bean.setSize(FormetFileSize(ai.publicSourceDir == null ? 0 : new File(ai.publicSourceDir).length()));
			bean.setDate(info.firstInstallTime);
			bean.setIfSelect("false");
			bean.setIfSystemAPP(isSystem);
			(isSystem ? system : personal).add(bean);
		}
		List<List<com.tallania.uninstall.bean.APP_bean>> lists = new ArrayList<List<com.tallania.uninstall.bean.APP_bean>>();
		lists.add(personal);
		lists.add(system);
		return lists;
	}

	/**
	 * 卸载前把安装包备份到回收站(/sdcard/quyu/)：kind为0是个人应用，1、2(priv-app)是系统应用，文件名带system
	 */
	public static void saveAPK(Context context, String sourcePath, int kind) {
		if (sourcePath == null || !new File(sourcePath).exists())
			return;
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(sourcePath, 0);
		// Uses the archive's package name when it can be parsed, otherwise the file name without
		// ".apk".
		String name = info != null ? info.packageName : new File(sourcePath).getName().replace(".apk", "");
		File dir = new File(Contact.get_SAVE_URL(context));
		dir.mkdirs();
		// Any kind other than 0 gets the "system_" prefix, so a system app com.example.x is saved
		// as system_com.example.x.apk.
		File target = new File(dir, (kind == 0 ? "" : "system_") + name + ".apk");
		try {
			InputStream in = new FileInputStream(sourcePath);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			// A failed copy deletes the partial target so the folder holds no incomplete APK.
			target.delete();
		}
	}

	public static void showProgress(Context context, String message) {
		dismissProgress();
		// Indeterminate and not cancelable: it stays until dismissProgress is called.
		progressDialog = ProgressDialog.show(context, null, message, true, false);
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			try {
				// dismiss can throw once the window's activity is gone; the reference is cleared
				// either way.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			progressDialog = null;
		}
	}

	/**
	 * 询问后下载应用
	 */
	public static void downLoadAPK(final Context context, String title, String message, final String url,
			final String appName, final String packageName) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent service = new Intent(context, DownService.class);
						service.putExtra("url", url);
						service.putExtra("name", appName);
						service.putExtra("noticName", appName);
						// "true" makes DownService open the installer when the download finishes;
						// appName serves as both the file name and the notification title.
						service.putExtra("ifShowView", "true");
						context.startService(service);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 常驻通知栏：主页、清理、加速、锁屏
	 */
	public static void changzhu_showNotification(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_changzhu);
		// Each of the four buttons gets its own request code, 1 to 4, for its PendingIntent.
		views.setOnClickPendingIntent(R.id.layout_notification_zhuye,
				notificationIntent(context, 1, "Introductory_page"));
		views.setOnClickPendingIntent(R.id.layout_notification_qingli,
				notificationIntent(context, 2, "DustbinClearActivity"));
		views.setOnClickPendingIntent(R.id.layout_notification_jiasu,
				notificationIntent(context, 3, "JiasuRocketActivity"));
		views.setOnClickPendingIntent(R.id.layout_notification_suoping, notificationIntent(context, 4, "TempActivity"));
		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.notification_icon)
				.setContent(views).setOngoing(true).getNotification();
		notification.contentView = views;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_CHANGZHU,
				notification);
	}

	private static PendingIntent notificationIntent(Context context, int requestCode, String activity) {
		Intent intent = new Intent();
		// The name is resolved within this app's package, so "TempActivity" means
		// com.tallania.uninstaller.TempActivity.
		intent.setClassName(context, "com.tallania.uninstaller." + activity);
		// Every target receives notification=true.
		intent.putExtra("notification", true);
		if ("TempActivity".equals(activity)) {
			// 快速锁屏
			intent.putExtra("quyuTempActivity", "com.tallania.uninstaller.notification.suoping");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT refreshes the extras of any existing PendingIntent with the same
		// request code.
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void cancelNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_CHANGZHU);
	}

	/**
	 * 锁屏所需的设备管理器
	 */
	public static class AdminReceiver extends DeviceAdminReceiver {
	}

	public static boolean isActiveManager(Context context) {
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// True only after the user has accepted activeManager's request for this AdminReceiver.
		return dpm.isAdminActive(new ComponentName(context, AdminReceiver.class));
	}

	public static void activeManager(Activity activity) {
		// Opens the system prompt that asks the user to activate AdminReceiver, showing the
		// explanation string.
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(activity, AdminReceiver.class));
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
				activity.getString(R.string.shebeiguanliqi_messsage));
		activity.startActivity(intent);
	}

	/**
	 * lockNow throws SecurityException unless AdminReceiver is an active admin, so isActiveManager
	 * should be checked first.
	 */
	public static void suoping(Context context) {
		((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
	}

	/**
	 * 内部存储剩余空间，单位M
	 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Integer division truncates: 1,610,612,736 bytes gives 1536 MB.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
	}

	public static byte[] Drawable2Bytes(Drawable drawable) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality argument is ignored for PNG, which is lossless.
		DrawableUtils.drawable2Bitmap(null, drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 创建隐藏类PackageParser的对象
	 */
	public static Object getParserObject(Class<?> cls) throws Exception {
		try {
			// Tries the no-argument constructor first, then falls back to the one taking a String;
			// other exceptions propagate to the caller.
			return cls.getConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			Constructor<?> constructor = cls.getConstructor(String.class);
			return constructor.newInstance("");
		}
	}

	/**
	 * 用PackageParser解析apk，得到其Package对象(含applicationInfo)
	 */
	public static Object getPackage(Context context, Class<?> cls, Object parser, String apkPath) throws Exception {
		try {
			// Tries parsePackage(File, int) first, then the four-argument form with the path and
			// display metrics. Exceptions thrown by the parse itself propagate.
			Method method = cls.getMethod("parsePackage", File.class, int.class);
			return method.invoke(parser, new File(apkPath), 0);
		} catch (NoSuchMethodException e) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			Method method = cls.getMethod("parsePackage", File.class, String.class, DisplayMetrics.class, int.class);
			return method.invoke(parser, new File(apkPath), apkPath, metrics, 0);
		}
	}
}

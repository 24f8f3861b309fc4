/*
 * Collects device and network facts for the rest of the app: telephony identifiers, Wi-Fi MAC, web
 * view user agent, build fields, system properties and the active connection type. Most getters
 * catch failures and return a fixed fallback or an empty string instead of throwing. getMobleType
 * also caches its result in the "PAM" preferences so that a later failed read can reuse it. There
 * are two MAC paths: one goes through WifiManager, and the other runs busybox ifconfig through
 * callCmd and parses the HWaddr line.
 */
package com.tallania.uninstaller.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

	public static String sendPost;

	public static String getSoftwareVersion() {
		return null;
	}

	public static String getICCID(Context mContext) {
		// Fixed fallback, returned when the SIM serial is null or empty or the lookup throws.
		String ICCID = "89860000000000000000";
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			ICCID = tm.getSimSerialNumber();
			if ((null == tm) || tm.equals("")) {
				ICCID = "89860000000000000000";
			}
			if ((null == ICCID) || ICCID.equals("")) {
				ICCID = "89860000000000000000";
			}
		} catch (Exception e) {
		}
		return ICCID;
	}

	public static String getUA(Context mContext) {
		String ua = "";
		try {
			if (mContext == null) {
				ua = "";
			} else {
				// Builds a throwaway WebView only to read its default user-agent string; any
				// exception leaves ua as "".
				WebView mWebView = new WebView(mContext);
				WebSettings settings = mWebView.getSettings();
				ua = settings.getUserAgentString();
			}

		} catch (Exception e) {
		}
		return ua;
	}

	public static String getIMSI(Context mContext) {
		String imsi = "";
		if (mContext == null) {
			imsi = "";
		} else {
			try {
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// May return null, which is passed straight back to the caller.
				imsi = tm.getSubscriberId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imsi;
	}

	public static String getLBS() {
		return "0";

	}

	/**
	 * Always returns "": the loop finds this app's own PackageInfo but reads nothing from it.
	 */
	public static String getFistinstalltime(Context mContext) {
		String time = "";
		if (mContext != null) {
			List<PackageInfo> apps = mContext.getPackageManager()
					.getInstalledPackages(0);
			for (Iterator<PackageInfo> iterator = apps.iterator(); iterator
					.hasNext();) {
				PackageInfo info = iterator.next();
				String pkg = mContext.getPackageName();
				if (info.packageName.equals(pkg)) {

				}
			}
		} else {
			time = "";
		}
		return time;
	}

	public static String getMAC(Context mContext) {

		// Fixed fallback for a null or empty address or any exception, including a null
		// WifiManager failing at getConnectionInfo.
		String macAddress = "1681";
		try {
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = null;
			if (null != wifiManager) {
				if (wifiManager.equals("")) {
				}
			}
			wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
			if ((null == macAddress) || macAddress.equals("")) {
				macAddress = "1681";
			}
		} catch (Exception e) {
			e.printStackTrace();
			macAddress = "1681";
		}
		return macAddress;

	}

	public static String getOperatorCode(Context mContext) {
		String operatorCode = "";
		if (mContext == null) {
			operatorCode = "";
		} else {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike most of the other getters, a failure here is not caught.
			operatorCode = tm.getNetworkOperator();
		}
		return operatorCode;
	}

	public static String getIMEI(Context mContext) {

		String imei = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = mTelephonyMgr.getDeviceId();

		// Null is mapped to "" so callers get a non-null string.
		if ((null == imei) || imei.equals("")) {
			imei = "";
		}
		return imei;
	}

	public static String getUID(Context mContext) {
		return "";
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getBrand() {
		return android.os.Build.BRAND;
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	public static String getRelease() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Runs getprop and turns each output line into a key and a value split on ':'. It then joins
	 * selected properties with "||" and ",," separators and strips the square brackets. For
	 * example, the line "[ro.product.brand]: [abc]" maps "[ro.product.brand]" to " [abc]", which
	 * ends up as " abc" in the result. Missing properties appear as the text "null".
	 */
	public static String getMobleType(Context mContext) {
		Map<String, String> map = new HashMap<String, String>();
		String mobletype;
		SharedPreferences mPerferences = mContext.getSharedPreferences("PAM",
				mContext.MODE_PRIVATE);
		try {
			// put the desired command as the argument to exec()
			Process suProcess = Runtime.getRuntime().exec("getprop");

			DataOutputStream os = new DataOutputStream(
					suProcess.getOutputStream());
			os.writeBytes("adb shell");
			os.writeBytes("exit\n");
			os.flush();
			InputStream is = suProcess.getInputStream();
			InputStreamReader p = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(p);
			// read the output BufferedReader stream
			String line = reader.readLine();
			while (line != null) {
				// Only the text between the first and second ':' is kept as the value. A line with
				// no ':' throws, which sends the method to the cached fallback.
				map.put(line.split(":")[0], line.split(":")[1]);
				line = reader.readLine();
			}
			// waited for once its output is read: a listing larger than the pipe would block it
			suProcess.waitFor();

			mobletype = map.get("[ro.product.brand]") + "||"
					+ map.get("[ro.product.model]") + ",,"
					+ map.get("[ro.product.manufacturer]") + "||"
					+ map.get("[ro.product.name]") + ",,"
					+ map.get("[ro.product.device]") + "||"
					+ map.get("[ro.hardware]") + "||"
					+ map.get("[ro.mediatek.platform]") + "||"
					+ map.get("[ro.mediatek.chip_ver]") + "||"
					+ map.get("[ro.product.board]") + ",,"
					+ map.get("[ro.build.product]") + "||"
					+ map.get("[ro.build.id]") + "||"
					+ map.get("[ro.build.display.id]") + "||"
					+ map.get("[ro.build.version.release]") + "||"
					+ map.get("[ro.build.date]");
			if (map.containsKey("[net.hostname]")) {
				mobletype += "||" + map.get("[net.hostname]");
			}
			mobletype = mobletype.replace("[", "").replace("]", "");
			// Only results longer than two characters replace the cached copy that the catch below
			// reads.
			if (mobletype.length() > 2) {
				SharedPreferences.Editor mEditor = mPerferences.edit();
				mEditor.putString("mobletype", mobletype);
				mEditor.commit();
			}
		} catch (Exception e) {
			// 读取失败时使用上次保存的结果
			e.printStackTrace();
			// "0" when nothing was ever cached.
			mobletype = mPerferences.getString("mobletype", "0");
		}
		return mobletype;
	}

	/**
	 * getAPNType 获取网络类型：0: 无网络，1: cmnet，2: 其他移动网络，3: wifi
	 */
	public static int getAPNType(Context context) {
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network gives 0. A mobile APN named cmnet, in any letter case, gives 1, other
		// mobile gives 2 and Wi-Fi gives 3. Any other active type, such as Ethernet, stays 0.
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getExtraInfo() != null
					&& networkInfo.getExtraInfo().toLowerCase(Locale.US).equals("cmnet")) {
				netType = 1;
			} else {
				netType = 2;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 3;
		}
		return netType;
	}

	/* 手机端获取Mac地址 通过从WifiInfo中取MAC地址 */
	public static String getLocalMacAddressFromWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/* 手机端获取mac地址通过linux下的busybox获取 */
	public static String getLocalMacAddressFromBusybox() {
		String result = "";
		String Mac = "";
		result = callCmd("busybox ifconfig", "HWaddr");
		// 未找到含HWaddr的行时返回null
		if (result == null) {
			// Fixed text, returned when no output line contained HWaddr.
			return "\u7f03\u6220\u7cb6\u9351\u6d2a\u654a\u951b\u5c83\ue1ec\u59ab?\u7161\u7f03\u6220\u7cb6";
		}
		// 对该行数据进行解析
		// 例如：eth0 Link encap:Ethernet HWaddr 00:16:E8:3E:DF:67
		if (result.length() > 0 && result.contains("HWaddr")) {
			// Takes everything after "HWaddr" up to but not including the line's last character,
			// so the leading space is kept.
			Mac = result.substring(result.indexOf("HWaddr") + 6,
					result.length() - 1);
			result = Mac;
		}
		return result;
	}

	/*
	 * 用来执行linux命令 * 第一个参数cmd表示要执行的命令： * 第二个参数filter表示要返回数据经过的filter *
	 * 在这里我这样用：callCmd("busybox ifconfig","HWaddr"); * 说明：返回结果中含有HWaddr的均为有用数据
	 */
	private static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// Reads until a line contains filter or the output ends. At the end of output line is
			// null, so the caller gets null rather than "". "" is returned only when exec or
			// reading throws.
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
			}
			
			result = line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 判断网络连接
	 * @param context
	 * @return
	 */
	public static boolean getNetConnect(Context context) {
		boolean connect = true;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {	
			// Counts a connection that is still being set up as connected.
			connect =  mNetworkInfo.isConnectedOrConnecting();
		} else { 
			connect =  false;
		}
		return connect;
	}
	
	
	/**
	 * 获取屏幕宽度
	 * 
	 * @param width 想要获取宽度的屏幕宽度为true，反则为屏幕高度
	 * @return 屏幕宽度 或 高度
	 */
	public static int getDeviceWidth(Context context,boolean width) {
		
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int DEVICE_WIDTH = metric.widthPixels; // 屏幕宽度（像素）
		int DEVICE_HEIGHT = metric.heightPixels; // 屏幕高度（像素）
		
		return width?DEVICE_WIDTH:DEVICE_HEIGHT;
	}
}

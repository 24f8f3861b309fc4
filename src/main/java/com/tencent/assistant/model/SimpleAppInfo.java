/*
 * Holds a flat copy of an app's download details and carries it across process boundaries as a
 * Parcelable. One constructor copies every field from the protocol AppInfo. writeToParcel writes
 * fifteen fields in a fixed order. The Parcel constructor, reached through CREATOR and
 * AppInfoCreator, reads them back in that same order.
 */
package com.tencent.assistant.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AppInfo;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class SimpleAppInfo implements Parcelable
{
	public long appId = 0;
	/** APK唯一id*/
	public long apkId = 0;
	public String packageName = "";
	public String appName = "";
	public String iconUrl = "";
	public String apkUrl = "";
	public long fileSize = 0;
	public long totalDownloadTimes = 0;
	public int versionCode = 0;
	/** APK版本*/
	public String versionName = "";
	public String categoryName = "";

	public String recommendId = "";
	
	/** 来自何处 */
	public int source = 0;

	/** 渠道号 */
	public String channelId = "";

	/** 后台数据统计管理id */
	public String dataAnalysisId = "";

	/**
	 * info must be non-null; each string field takes whatever info holds, so a null in info
	 * replaces the empty-string default with null.
	 */
	public SimpleAppInfo(AppInfo info)
	{    
		this.appId = info.appId;
		this.packageName = info.packageName;
		this.apkId = info.apkId;
		this.appName = info.appName;
		this.iconUrl = info.iconUrl;
		this.fileSize = info.fileSize;
		this.versionCode = info.versionCode;
		this.apkUrl = info.apkUrl;
		this.totalDownloadTimes = info.totalDownloadTimes;
		this.categoryName = info.categoryName;
		this.recommendId = info.recommendId;
		this.source = info.source;
		this.channelId = info.channelId;
		this.versionName = info.versionName;
		this.dataAnalysisId = info.dataAnalysisId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order must match the read order in the Parcel constructor field for field;
		// inserting or moving one write shifts every later read.
		dest.writeLong(appId);
		dest.writeString(packageName);
		dest.writeLong(apkId);
		dest.writeString(appName);
		dest.writeString(iconUrl);
		dest.writeLong(fileSize);
		dest.writeInt(versionCode);
		dest.writeString(apkUrl);
		dest.writeLong(totalDownloadTimes);
		dest.writeString(categoryName);
		dest.writeString(recommendId);
		dest.writeInt(source);
		dest.writeString(channelId);
		dest.writeString(versionName);
		dest.writeString(dataAnalysisId);
	}
	
	public SimpleAppInfo(Parcel source)
	{
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
			System.out.print(AntiLazyLoad.class);
		}
		// Reads follow the exact sequence of writeToParcel: long, string, long, string, string,
		// long, int, and so on.
		appId = source.readLong();
		packageName = source.readString();
		apkId = source.readLong();
		appName = source.readString();
		iconUrl = source.readString();
		fileSize = source.readLong();
		versionCode = source.readInt();
		apkUrl = source.readString();
		totalDownloadTimes = source.readLong();
		categoryName = source.readString();
		recommendId = source.readString();
		// "this." is needed because the Parcel parameter named source hides the int field source.
		this.source = source.readInt();
		channelId = source.readString();
		versionName = source.readString();
		dataAnalysisId = source.readString();
	}

	/**
	 * Android finds this static field by name when unparcelling, and AppInfoCreator builds each
	 * instance through the Parcel constructor.
	 */
	public static final Parcelable.Creator<SimpleAppInfo> CREATOR = new AppInfoCreator();
}

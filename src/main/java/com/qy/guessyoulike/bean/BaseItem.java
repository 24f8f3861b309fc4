/*
 * Holds one downloadable app entry: the listing's text fields, kept as strings even for size and
 * count, plus mutable download progress and a status code. It implements Parcelable so it can
 * travel as an Intent extra. writeToParcel and the Parcel constructor handle the same thirteen
 * fields in the same order, and any new field must go at the same position in both.
 */
package com.qy.guessyoulike.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseItem implements Parcelable {

    // 下载apkID串
    public String Pid;
    // 下载标题
    public String PName;
    // 下载apk包名
    public String PackageName;
    // 下载图像
    public String Img;
    // 下载文件的大小MB
    public String FileSize;
    // 下载文件的版本名称如1.0.0
    public String Version;
    // 应用描述
    public String Description;
    // 下载数量
    public String Downcount;

    // 已下载的大小
    public long downloadSize;

    // 下载百分比
    public int downloadPercent;

    // 文件总长度
    public long totalSize = -1;

    // 分值星级数
    public int Xingji;

    // 下载状态
    public int status=-1;

    /**
     * Lists every field for logging; status is printed under the label isDownloading.
     */
    @Override
    public String toString() {
        return "BaseItem [Pid=" + Pid + ", PName=" + PName + ", PackageName="
                + PackageName + ", Img=" + Img + ", FileSize=" + FileSize
                + ", Version=" + Version + ", Description=" + Description
                + ", Downcount=" + Downcount + ", downloadSize=" + downloadSize
                + ", downloadPercent=" + downloadPercent + ", totalSize="
                + totalSize + ", Xingji=" + Xingji + ", isDownloading="
                + status + "]";
    }

    /**
     * Lets Android rebuild a BaseItem or an array of them from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<BaseItem> CREATOR = new Creator<BaseItem>() {
        public BaseItem createFromParcel(Parcel source) {
            return new BaseItem(source);
        }

        public BaseItem[] newArray(int size) {
            return new BaseItem[size];
        }
    };

    /**
     * Leaves the strings null, totalSize and status at -1 and the other numbers at 0.
     */
    public BaseItem() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch would assign values to the
     * wrong fields.
     */
    public BaseItem(Parcel source) {
        super();
        this.Pid = source.readString();
        this.PName = source.readString();
        this.PackageName = source.readString();
        this.Img = source.readString();
        this.FileSize = source.readString();
        this.Version = source.readString();
        this.Description = source.readString();
        this.Downcount = source.readString();
        this.downloadSize = source.readLong();
        this.downloadPercent = source.readInt();
        this.totalSize = source.readLong();
        this.Xingji = source.readInt();
        this.status = source.readInt();

    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go first, then the long and int fields in a fixed order; the flags argument is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Pid);
        dest.writeString(this.PName);
        dest.writeString(this.PackageName);
        dest.writeString(this.Img);
        dest.writeString(this.FileSize);
        dest.writeString(this.Version);
        dest.writeString(this.Description);
        dest.writeString(this.Downcount);
        dest.writeLong(this.downloadSize);
        dest.writeInt(this.downloadPercent);
        dest.writeLong(this.totalSize);
        dest.writeInt(this.Xingji);
        dest.writeInt(this.status);

    }
}

/*
 * Plain data holder for one app entry: two package name fields, icon, name, select and system
 * flags kept as strings, a size, a date and a dustbin flag. Each field has a getter and setter,
 * and the class has no other logic.
 */
package com.tallania.uninstaller.db;

import android.graphics.drawable.Drawable;

/**
 * app信息的实体类
 */
public class APP_bean {

    /**
     * Kept separately from packageName; nothing in this class links the two.
     */
    private String NamePAK;
    private String packageName;                         //app包名
    private Drawable icon;                              //app图标
    private String appName;                             //app名称
    /**
     * Stored as a String rather than a boolean; both isIfSelect and getIfSelect return it.
     */
    private String ifSelect;                            //app是否选择
    private String ifSystemAPP;                         //app是否为系统级应用
    /**
     * CacheClearHelper adds these values into a long total.
     */
    private float size;                                 //app应用/缓存大小
    private String date;
    /**
     * Defaults to false until it is set.
     */
    private boolean ifDustbin;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String isIfSelect() {
        return ifSelect;
    }

    public void setIfSelect(String ifSelect) {
        this.ifSelect = ifSelect;
    }

    public String getIfSystemAPP() {
        return ifSystemAPP;
    }

    public void setIfSystemAPP(String ifSystemAPP) {
        this.ifSystemAPP = ifSystemAPP;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getIfSelect() {
        return ifSelect;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIfDustbin() {
        return ifDustbin;
    }

    public void setIfDustbin(boolean ifDustbin) {
        this.ifDustbin = ifDustbin;
    }

    public String getNamePAK() {
        return NamePAK;
    }

    public void setNamePAK(String namePAK) {
        this.NamePAK = namePAK;
    }

}

/*
 * Holds one app entry for display, with plain getters and setters on top of Bean for name, package
 * names, icon, size, selection mark, system, advert and dustbin flags, and a date.
 */
package com.tallania.uninstall.bean;

import android.graphics.drawable.Drawable;

public class APP_bean extends Bean {

	private String AppName;
	/**
	 * Stored apart from packageName; neither setter touches the other field.
	 */
	private String NamePAK;
	private String packageName;
	private Drawable icon;
	private String size;
	/**
	 * Selection mark kept as a String; isIfSelect and getIfSelect both return it.
	 */
	private String ifSelect;
	private boolean ifSystemAPP;
	private boolean isAdvert;
	private long date;
	
	private boolean ifDustbin;
	
	public boolean getIsAdvert() {
		return isAdvert;
	}

	public void setIsAdvert(boolean isAdvert) {
		this.isAdvert = isAdvert;
	}
	
	public String getAppName() {
		return AppName;
	}

	public void setAppName(String title) {
		this.AppName = title;
	}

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

	public String isIfSelect() {
		return ifSelect;
	}

	public void setIfSelect(String ifSelect) {
		this.ifSelect = ifSelect;
	}

	public boolean getIfSystemAPP() {
		return ifSystemAPP;
	}

	public void setIfSystemAPP(boolean ifSystemAPP) {
		this.ifSystemAPP = ifSystemAPP;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getIfSelect() {
		return ifSelect;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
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
		NamePAK = namePAK;
	}

	/**
	 * Returns the argument's toString, not this bean's; a null argument throws
	 * NullPointerException.
	 */
	public String AtttoString(Object bean){
		return bean.toString();
	}
	
}

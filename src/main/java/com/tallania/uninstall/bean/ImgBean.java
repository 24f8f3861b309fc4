/*
 * Serializable holder for one advertised app, with fields stored as given. APP and imgUrl have
 * setters but no getters in this class. Every field is null or false until set.
 */
package com.tallania.uninstall.bean;

/**
 * 广告应用
 */
public class ImgBean extends Bean {

	/**
	 * Keeping this fixed lets earlier serialized forms still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private boolean APP;
	private String apkUrl;
	private String iconUrl;
	private String imgUrl;
	private String packageName;
	private String title;
	private String size;
	private String description;

	public void setAPP(boolean APP) {
		this.APP = APP;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

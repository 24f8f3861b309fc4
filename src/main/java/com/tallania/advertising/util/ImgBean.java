/*
 * Plain data holder whose getters and setters read and write the fields directly, with no checks,
 * so null values pass through unchanged.
 */
package com.tallania.advertising.util;

/**
 * root页推荐的应用：下载地址、图片地址、名称、标题
 */
public class ImgBean {

	private String filePath;
	private String img;
	private String pname;
	private String title;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

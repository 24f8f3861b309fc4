/*
 * Plain data holder for one group of big files. Every field starts at the Java default except
 * cacheSize, which starts at 0. The setters store whatever they are given.
 */
package com.tallania.uninstall.bean;

/**
 * 大文件的一类(视频、音乐、图片、其他)：标题、图标类型、总大小、是否选中
 */
public class Bean_bigfile_group extends Bean {

	private static final long serialVersionUID = 1L;
	private String title;
	private String path;
	/**
	 * Boxed and set to 0, so getCacheSize gives 0 until set. After setCacheSize(null), unboxing
	 * the result throws.
	 */
	private Long cacheSize = 0L;
	private String type_id;
	private int type_int;
	private boolean flag;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(Long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public String getType_id() {
		return type_id;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public int getType_int() {
		return type_int;
	}

	public void setType_int(int type_int) {
		this.type_int = type_int;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}

/*
 * Plain holder for one news item whose setters store values as given. channel_id, docid and id
 * have setters only. date, image, source, title and url can also be read back.
 */
package com.tallania.uninstaller.Mylistview;

import java.util.List;

/**
 * 新闻列表的一条新闻，由XinwenJson解析得到
 */
public class XinwenBean {
	private String channel_id;
	private String date;
	private String docid;
	private String id;
	/**
	 * Kept by reference, so later changes to the list passed to setImage show through getImage.
	 */
	private List<String> image;
	private String source;
	private String title;
	private String url;

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

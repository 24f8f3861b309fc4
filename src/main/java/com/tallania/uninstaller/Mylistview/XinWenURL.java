/*
 * Holds the news list endpoint and a mutable page number, kept as a string starting at "1".
 */
package com.tallania.uninstaller.Mylistview;

public class XinWenURL {

	public String getStratPage() {
		return PAGE;
	}

	public void setStratPage(String stratPage) {
		this.PAGE = stratPage;
	}
	public String PAGE = "1";

	public final String YIDIAN_ADVERTURL = "http://news.example/index.php/bitInfomation/list";
	

}

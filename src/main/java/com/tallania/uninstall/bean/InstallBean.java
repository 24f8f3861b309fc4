/*
 * Lazily created single shared instance whose result string is set by one caller and read by
 * others.
 */
package com.tallania.uninstall.bean;

/**
 * 启动页取得的推荐安装信息(json)，全局只有一份
 */
public class InstallBean extends Bean {

	private static final long serialVersionUID = 1L;
	private static InstallBean installBean;
	private String result;

	/**
	 * synchronized so that two threads calling at once get the same instance rather than two.
	 */
	public static synchronized InstallBean getInstallBean() {
		if (installBean == null) {
			installBean = new InstallBean();
		}
		return installBean;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

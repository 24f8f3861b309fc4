/*
 * Keeps the server addresses and intent action strings that the download service and receivers
 * share. The two list URL builders differ only in their final mid value, 31 or 37, and put the
 * page number into pi. Example: ORDER_APP_URL(2) ends in "pi=2&mid=37".
 */
package com.qy.guessyoulike.util;

public class Contant {
	
	/**app大全首页界面专区的(offer专区)地址**/
	public static String NEINON_APP_URL(int page){
		return "http://apps.example/api/get/ModelCase.aspx?td=1008001&w=1080&h=1920&pr=20&pi="+page+"&mid=31";
	}
	
	/**app大全首页界面全部应用的url*/
	public static String ORDER_APP_URL(int page){
		return "http://apps.example/api/get/ModelCase.aspx?td=1008001&w=1080&h=1920&pr=20&pi="+page+"&mid=37";
	}
	
	/**下载应用的地址加pid***/
	public static final String APP_XIAZAI_URL =  "http://apps.example/api/get/down.ashx?td=1008001&down&pid=";
	
	/**下载服务的Action*/
	public static final String SERVICE_ACTION = "com.qy.zlb.cainixihuan.DownloadService";
	
	/**应用下载,监听广播的Action*/
	public static final String FIRST_RECEIVER_ACTION = "com.qy.zlb.cainixihuan.DownReceiverService";
	
	/**暂停下载的广播自定义类型*/
	public static final String SECOND_RECEIVER_ACTION  = "com.qy.zlb.cainixihuan.XiaZaiFragment";

}

package com.zalrirex.advert.Util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class ADHttpSendGet {
	
	public static String sendGet(String url, String param) {
		String result = "";
		Log.e("==========", "=====url:" + url + param);
		BufferedReader in = null;
		try {
			// 参数接在问号后面；没有参数时按原地址请求
			URL realUrl = new URL(param.length() > 0 ? url + "?" + param : url);
			// 打开和URL之间的连接
			URLConnection connection = realUrl.openConnection();
			// 设置通用的请求属性
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// 建立实际的连接
			connection.connect();
			// 获取所有响应头字段
			Map<String, List<String>> map = connection.getHeaderFields();
			// 遍历所有的响应头字段
			for (String key : map.keySet()) {
				System.out.println(key + "--->" + map.get(key));
			}
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			System.out.println("发送GET请求出现异常！" + e);
			e.printStackTrace();
		}
		// 使用finally块来关闭输入流
		finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}

	
	// 在新线程中发送 imei、pid、state、packagename
	public static void DownloadSucceed(final Context mContext, final String url,
			final String Imei, final String Pid, final String State, final String packagename) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				sendGet(url, "imei=" + Imei +"&pid=" + Pid +"&state=" + State +"&packagename=" + packagename);
			}

		});
		thread.start();
	}
	
	public static String getInputStreamByPost(String urlPath, String params,String mEncode) {
		BufferedReader reader = null;
		PrintWriter out = null;
		String result ="";
		try {
			URL url = new URL(urlPath);
			URLConnection conn = url.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setConnectTimeout(10000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(conn.getOutputStream());
			// 发送请求参数
			out.print(params);
			out.flush();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String str = "";
			while(null != (str =reader.readLine())){
				result+=str+"\n";
			}
			Log.e("访问服务器","访问服务器222222"+result);
		} catch (MalformedURLException e) {
			Log.e("错了错了", e.getMessage()+"---"+e.getLocalizedMessage()+"--"+e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("错了错了22", e.getMessage()+"---"+e.getLocalizedMessage()+"--"+e.toString());
			e.printStackTrace();
		} finally {
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(out != null){
				out.close();
			}
		}
		return result;
	}
	
}

/*
 * Reads the boolean extra "flag" to choose the title and to set up the adapter. It shows the news
 * last saved for the address at once, then asks for fresh news. Each answer replaces the adapter's
 * list and hides the loading view. Both the back button and the back key go through finishThis.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.tallania.uninstaller.Mylistview.XinWenURL;
import com.tallania.uninstaller.Mylistview.XinwenJson;
import com.tallania.uninstaller.Mylistview.XutilsGetData;
import com.tallania.uninstaller.adapter.Adapter_Advert;
import com.tallania.uninstaller.util.util;

import java.util.HashSet;

/**
 * 垃圾清理(flag为true)或手机加速(flag为false)之后的结果页：头部显示结果，下面是新闻列表
 */
public class AdvertActivity extends Activity {
	private Adapter_Advert adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(this);
		setContentView(R.layout.activity_afterclear);
		// A missing extra counts as false, giving the acceleration title.
		boolean flag = getIntent().getBooleanExtra("flag", false);
		((TextView) findViewById(R.id.advert_title)).setText(flag ? "垃圾清理" : "手机加速");
		adapter = new Adapter_Advert(this);
		adapter.setFlag(flag);
		((ListView) findViewById(R.id.afterClear_MyListView)).setAdapter(adapter);
		XinWenURL xinWenURL = new XinWenURL();
		final XutilsGetData xutils = new XutilsGetData();
		// 先显示上次保存的新闻，再请求新的
		String data = xutils.getData(this, xinWenURL.YIDIAN_ADVERTURL, null);
		// null means nothing was saved yet, so the loading view stays until the network answers.
		if (data != null) {
			showData(data);
		}
		// When this callback runs, its data replaces the cached list shown above.
		xutils.xUtilsHttp(this, xinWenURL.YIDIAN_ADVERTURL, xinWenURL.getStratPage(),
				new XutilsGetData.CallBackHttp() {
					@Override
					public void handleData(String data) {
						showData(data);
					}
				}, false);
	}

	private void showData(String data) {
		// An empty set is passed, so the adapter gets no native ads from this screen.
		adapter.setList(XinwenJson.getData(data), new HashSet<NativeADDataRef>());
		adapter.notifyDataSetChanged();
		findViewById(R.id.advert_loading).setVisibility(View.GONE);
	}

	public void back(View v) {
		finishThis();
	}

	@Override
	public void onBackPressed() {
		finishThis();
	}

	private void finishThis() {
		// 从启动页的快速清理、加速或通知栏进入时，返回到主页
		if (getIntent().getBooleanExtra("startFlag", false)) {
			// Reopens the home screen before finishing, since no other screen may be under this
			// one.
			startActivity(new Intent(this, Introductory_page.class));
		}
		finish();
	}
}

/*
 * Shows whether the device is rooted and offers APK downloads. Each download is handed to
 * DownService through an intent carrying url, name, noticName and ifShowView extras. onCreate
 * binds the views and grid adapter before initData starts a background thread. That thread posts a
 * JSON request, parses the returned items into listBean and signals the handler, which pushes the
 * list into the adapter on the main thread. listBean is shared by the fetch thread, the handler
 * and the grid click listener, so a tapped position indexes the same list the grid displays.
 */
package com.tallania.root;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrirex.advert.Util.ADHttpSendGet;
import com.tallania.advertising.util.ImgBean;
import com.tallania.uninstaller.R;
import com.tallania.uninstaller.service.DownService;
import com.tallania.uninstaller.util.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootAdvert extends Activity {
	
	private ImageView img;
	private TextView text;
	private LinearLayout linear;
	
	private Button button;
	
	private Root_adapter adapter;
	
	private GridView gridview;
	
	/**
	 * Filled by the fetch thread. The adapter gets this same reference in findid, so setList in
	 * the handler re-points it to the list it already holds.
	 */
	private List<ImgBean> listBean=new ArrayList<ImgBean>();
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs where the adapter
	 * may be refreshed. The message content is ignored.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			adapter.setList(listBean);
			adapter.notifyDataSetChanged();
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_root_advert);
		// findid must run before initData because the handler dereferences adapter, which findid
		// creates.
		findid();
		initData();
		
//		判断手机是否已被root，并给出相应的view显示
		if(util.isRoot(getPackageCodePath()))
		{
			img.setImageResource(R.drawable.root_yes_img);
			text.setText(getResources().getText(R.string.rooted_warn));
			button.setVisibility(View.GONE);
		}else
		{
			img.setImageResource(R.drawable.root_no_img);
			text.setText(getResources().getText(R.string.rootDownWarn));
			button.setVisibility(View.VISIBLE);
		}
	}

	private void findid() {
		img=(ImageView) findViewById(R.id.root_img);
		text=(TextView) findViewById(R.id.root_text);
		linear=(LinearLayout) findViewById(R.id.root_linear);
		button=(Button) findViewById(R.id.button_refuse);
		
		gridview=(GridView) findViewById(R.id.root_gridview);
		adapter=new Root_adapter(this, listBean);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is copied into a final local so the anonymous thread can read it.
				final int index=position;
			
			new Thread()
			{
				@Override
				public void run() 
				{
					// The entry is read from the shared listBean when the thread runs, not when
					// the tap happens.
					Intent intent=new Intent(RootAdvert.this, DownService.class);
					intent.putExtra("url", listBean.get(index).getFilePath());
					intent.putExtra("name", listBean.get(index).getPname());
					intent.putExtra("noticName", listBean.get(index).getPname());
					// ifShowView is passed as the string "true", not as a boolean.
					intent.putExtra("ifShowView", "true");
					startService(intent);
				};
			}.start();
			}
		});
	}

	private void initData() {

		new Thread() {

			@Override
			public void run() {
//				获取下载包名以及下载地址
				String gejosn = ADHttpSendGet
						.getInputStreamByPost(
								"https://app.vendor.example/index.php/uninstall/recommend",
								getJson(RootAdvert.this), "UTF-8");
				JSONObject dataJson;
				try {
					// If the response is not valid JSON, a JSONException ends parsing. Items
					// already added stay in listBean.
					dataJson = new JSONObject(gejosn);
					// Only code "200" is treated as success; any other code leaves the list
					// unchanged.
					if (dataJson.getString("code").equals("200")) {
						JSONArray item = dataJson.getJSONArray("items");
						for (int i = 0; i < item.length(); i++) {
							// Each item must provide filepath, img, pname and title. getString
							// throws on a missing key, which stops the loop at that item.
							JSONObject jsonObject = (JSONObject) item.opt(i);
							ImgBean bean = new ImgBean();
							bean.setFilePath(jsonObject.getString("filepath"));
							bean.setImg(jsonObject.getString("img"));
							bean.setPname(jsonObject.getString("pname"));
							bean.setTitle(jsonObject.getString("title"));
							listBean.add(bean);
							// A refresh message is sent after each item, so the grid grows one
							// entry at a time; for example, three items trigger three refreshes.
							handler.sendEmptyMessage(0);
							Log.e("输出从网络获取的list的长度\t", "==" + listBean.size());
						}
					} 
				} catch (JSONException e) {
				}
			}
		}.start();
	}

	String getJson(Context context) {

		// param holds a single double-quote character, used to quote keys and values.
		String param = "\"";
		// For an IMEI value X, the result is json={"uname":"X","type":2}, with type as an unquoted
		// number.
		String listjson = "json={" + param + "uname" + param + ":" + param
				+ util.getIMEI(context) + param + "," + param + "type" + param
				+ ":2}";

		Log.e("rootadvert_获取图标", "listResolve:" + listjson);

		return listjson;
	}

	//点击button下载一个可以root手机的软件
	public void root_agreedDown(View v)
	{
		// The View parameter matches the signature required for a layout onClick handler.
		Intent intent=new Intent(this, DownService.class);
		intent.putExtra("url", "https://static.partner-one.example/rootdashi/rootdashi_jiepingzhushou.apk");
		intent.putExtra("name", "一键root大师");
		intent.putExtra("noticName", "一键root大师");
		intent.putExtra("ifShowView", "true");
		startService(intent);
	}
	
	//	如果用户拒绝下载root软件，则弹出对话框询问，再次让用户下载
			public void root_refuse(View v) {
				// The title uses a string resource from a different R class than the message.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(com.qy.lick.R.string.app_name));
				builder.setMessage(getString(R.string.root_refuse));
				// The positive button "否" starts the download through dialogDown. The negative
				// button "是" only closes the dialog.
				builder.setPositiveButton("否",
						new dialogDown());
				builder.setNegativeButton("是", null);
				builder.show();
			}

			class dialogDown implements DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Uses the same extras as root_agreedDown, but a different download URL.
					final Intent intent=new Intent(RootAdvert.this, DownService.class);
					intent.putExtra("url", "https://downloads.partner-two.example/rootdashi%2Frootdashi_jieping.apk");
					intent.putExtra("name", "一键root大师");
					intent.putExtra("noticName", "一键root大师");
					intent.putExtra("ifShowView", "true");
					startService(intent);
				}
			}
	
	public void root_jincheng(View v)
	{
		// Each of these handlers passes a fixed display name and URL to download.
		download("降温大师", "http://files.vendor.example/Run/Upload/uninstaller/File/jiangwendashi.apk");
	}
	
	public void root_doudizhu(View v)
	{
		download("甜妞斗地主", "http://files.vendor.example/Run/upload/File/TianZuoDouDiZhuYingHuaFei_mp_006_075_41973.apk");
	}
	
	public void root_myworld(View v)
	{
		download("我的世界", "http://download.kssws.ks-cdn.com/mczijialvse.build17.protected.signed.apk");
	}
	
	public void root_neihan(View v)
	{
		download("内涵段子", "http://s.toutiao.com/UCvaR/");
	}
	
	public void root_paopaolong(View v)
	{
		download("极限泡泡龙", "http://files.vendor.example/Run/upload/File/JiXianPaoPaoLong_mp_003_055_41971.apk");
	}
	
	public void root_xiaoxiaole(View v)
	{
		download("开心消消乐糖果版", "http://files.vendor.example/Run/upload/File/KaiXinXiaoXiaoLeTangGuoBan_mp_013_009_41972.apk");
	}

	/**
	 * appName becomes both the download name and the notification name, and the download view flag
	 * is set.
	 */
	public void download(String appName, String fileUri) {
		Intent intent = new Intent(this, DownService.class);
		intent.putExtra("url", fileUri);
		intent.putExtra("name", appName);
		intent.putExtra("noticName", appName);
		intent.putExtra("ifShowView", "true");
		startService(intent);
	}
}

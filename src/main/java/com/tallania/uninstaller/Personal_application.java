/*
 * Shows installed apps for either a personal or a system module on one screen, and lets the user
 * select, sort, share and uninstall them. onStart turns the "ifPersonal" extra into a broadcast to
 * this activity's own receiver. The receiver loads the module's cached rows from uninstall_DB on a
 * worker thread and rebuilds them from a package scan when needed. It then posts the list to the
 * handler, which binds it to the adapter. The title text the receiver sets then tells the sort and
 * uninstall actions which module they act on. adapterlist is shared by the UI, the worker threads
 * and the handler, and each bean's ifSelect string carries its selection.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstaller.adapter.Adapter_Personal_application;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.service.DownService;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.util;
import com.tallania.uninstaller.util.windowOfWarn;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明:个人应用,用一个函数,兼容"个人应用"和"系统应用"两个模块 
 * 判断title的显示文字,来觉得若何获取Listview的List
 */
public class Personal_application extends Activity {
	private ListView listview;						//用于显示数据的ListView控件
	private TextView title,sort_title,applicationSize;			//连接名称,排序方式的显示
	private List<APP_bean> adapterlist = new ArrayList<APP_bean>();		//适配器的的链表							
	private List<APP_bean> tempList = new ArrayList<APP_bean>();			//临时链表,将从PKM中获得的数据放入临时链表,防止出错
	private Adapter_Personal_application personalAdapter;			//个人应用/系统应用适配器
	uninstall_DB db;
	windowOfWarn pop;
	broad app_broad;
	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is released here, so it is not left attached to a
		// destroyed activity.
		unregisterReceiver(app_broad);
		
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// This runs on every start, so coming back to the screen reloads the list. The boolean
		// becomes "true" or "false" because senBroad and the receiver compare strings. The default
		// true selects the system module.
		senBroad(getIntent().getBooleanExtra("ifPersonal", true)+"");
		
		super.onStart();
	}
	/**
	 * 作用:打开广播,使得同一个函数可以接受两个模块的功能,取决于判断labels
	 * @param labels:true为系统应用模块 false为 个人应用模块
	 */
	private void senBroad(String labels){
		//判断广播内容,若为系统应用,则启动board发送广播
		Intent i=new Intent();
		// Any label other than "false" takes the system branch. The action must match the filter
		// registered in onCreate, or the receiver never sees it.
		if(labels.equals("false")){
			i.putExtra("list", "false");
			i.setAction("personal_application_receiver");
			sendBroadcast(i);
		}else{
			i.putExtra("list", "true");
			i.setAction("personal_application_receiver");
			sendBroadcast(i);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time the visit.
		MobclickAgent.onResume(Personal_application.this);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(Personal_application.this);
		super.onPause();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the handler's what 0 branch dismisses this progress, once the first list arrives.
		util.showProgress(Personal_application.this, "正在加载数据");
		app_broad=new broad();
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction("personal_application_receiver");
		// Registration happens here, before onStart sends the first broadcast, so that broadcast
		// reaches the receiver.
		registerReceiver(app_broad, mFilter);
		
		setContentView(R.layout.activity_personal_application);
		findId();
		db=new uninstall_DB(Personal_application.this);
		// The adapter starts without a list; the handler supplies one through setList when loading
		// ends.
		personalAdapter=new Adapter_Personal_application(Personal_application.this, null);
		listview.setAdapter(personalAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				//判断适配器的javabean的状态isSelect,若为true则置反,标识未选中,反之友选中
				if(adapterlist.get(position).isIfSelect().trim().equals("true")){
					adapterlist.get(position).setIfSelect("false");
				}else{
					adapterlist.get(position).setIfSelect("true");
				}
				// Redraw so the row shows its new selection state; uninstall later reads the same
				// ifSelect flags.
				personalAdapter.notifyDataSetChanged();
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The bean's package path is used as a file path. Confirming the dialog sends that
				// file to whatever app handles ACTION_SEND with any MIME type.
				final String filePath=adapterlist.get(position).getNamePAK();
				AlertDialog.Builder builder= new AlertDialog.Builder(Personal_application.this);
				builder.setMessage(getString(R.string.shared_warn)+adapterlist.get(position).getAppName()+"?\n"+filePath);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						   Intent intent = new Intent(android.content.Intent.ACTION_SEND);  
						   intent.setType("*/*");  
						   intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
						   startActivity(intent); 
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
				return false;
			}
		});
	}
	
	/**
	 * Built as a field initializer on the UI thread, so worker threads can use it to reach the
	 * views. what 0 binds a loaded list, what 1 shows an uninstall-failure dialog that offers a
	 * download, and what 2 shows a toast.
	 */
	public Handler handler=new Handler(){

		@Override
		public void dispatchMessage(android.os.Message msg) {
			if(msg.what==0){
				adapterlist=(List<APP_bean>) msg.obj;
				// Both outcomes of the title test pass true, so the second setList argument is the
				// same for either module.
				personalAdapter.setList(adapterlist, title.getText().equals("个人应用")?true:true);
				personalAdapter.notifyDataSetChanged();
				applicationSize.setText("共"+adapterlist.size()+"个");
				util.dismissProgress();
			}else if(msg.what==1){
				AlertDialog.Builder builder = new AlertDialog.Builder(Personal_application.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(msg.obj.toString());
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i=new Intent(Personal_application.this,DownService.class);
						// The download service receives everything as string extras: the source, a
						// display name, a notification name and "false" for whether to show a
						// view.
						i.putExtra("url", "https://static.opda.com/rootdashi/rootdashi_jiepingzhushou.apk");
						i.putExtra("name", "一键root大师");
						i.putExtra("noticName", "一键root大师");
						i.putExtra("ifShowView", "false");
						startService(i);
					}
				});
				builder.show();
			}else if(msg.what==2){
				Toast.makeText(Personal_application.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
			}
		};
	};
	private void findId() {
		listview=(ListView) findViewById(R.id.persional_application_listview);
		title=(TextView) findViewById(R.id.applicationShowTitle);
		sort_title=(TextView) findViewById(R.id.sort_title);
		applicationSize=(TextView) findViewById(R.id.applicationSize);
	}
	/**
	 * Opens the sort-options popup under the pressed view, as wide as the screen and offset by the
	 * view's height.
	 */
	public void sort_way(View v){
		DisplayMetrics metric = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		int height = metric.heightPixels;   // 屏幕高度（像素）
		Log.e("排序的时候输出popup的位置", v.getHeight()+"______");
		pop=new windowOfWarn(Personal_application.this,R.layout.pop_ofsort);
		pop.show(v, width, v.getHeight());
	}
	/**
	 * 作用:选择默认排序,直接将当前权限的APP menu全部显示出来
	 * @param v
	 */
	public void default_sort(View v){
		// Each sort rereads the rows from uninstall_DB rather than reordering adapterlist in
		// memory. The second query argument is false for personal and true for system, matching
		// the receiver's query_ifSystemAPP calls.
		Cursor cs;
		boolean flag = true;;
		// Any title other than the personal label is treated as the system module.
		if(title.getText().equals("个人应用")){
			cs=db.query("", false);
		}else{
			cs=db.query("", true);
			flag=true;
		}
		sort_title.setText("默认排序");
		adapterlist=db.getListFromCursor(cs);
		personalAdapter.setList(adapterlist, flag);
		personalAdapter.notifyDataSetChanged();
	}
	/**
	 * Same as default_sort, but the query is given the column name "appData".
	 */
	public void time_sort(View v){
		Cursor cs;
		boolean flag = true;;
		if(title.getText().equals("个人应用")){
			cs=db.query("appData", false);
		}else{
			cs=db.query("appData", true);
			flag=true;
		}
		sort_title.setText("时间排序");
		adapterlist=db.getListFromCursor(cs);
		personalAdapter.setList(adapterlist, flag);
		personalAdapter.notifyDataSetChanged();
	}
	/**
	 * 作用:
	 * 将adapterlist状态重置
	 * 从数据库中读取数据
	 * 按名称排序取出
	 * 判断当前模块状态 设置link
	 * 重新将adapterlist赋值
	 * 刷新listView 
	 * @param v
	 */
	public void name_sort(View v){
		// Same pattern again with the "appName" column. Both branches pass true to setList and
		// differ only in the module flag.
		sort_title.setText("名称排序");
		Cursor cs;
		if(title.getText().equals("个人应用")){
			cs=db.query("appName", false);
			adapterlist=db.getListFromCursor(cs);
			personalAdapter.setList(adapterlist, true);
		}else{
			cs=db.query("appName", true);
			adapterlist=db.getListFromCursor(cs);
			personalAdapter.setList(adapterlist, true);
		}
		personalAdapter.notifyDataSetChanged();
	}
	/**
	 * Same pattern with the "appSize" column.
	 */
	public void size_sort(View v){
		sort_title.setText("大小排序");
		Cursor cs;
		if(title.getText().equals("个人应用")){
			cs=db.query("appSize", false);
			adapterlist=db.getListFromCursor(cs);
			personalAdapter.setList(adapterlist, true);
		}else{
			cs=db.query("appSize", true);
			adapterlist=db.getListFromCursor(cs);
			personalAdapter.setList(adapterlist, true);
		}
		personalAdapter.notifyDataSetChanged();
	}
	public void back_onclick(View v){
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is only logged; request code 10 from uninstalll_Nomal is not acted on.
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode+"保存"+resultCode+"之前————"+data);		
	}
	/**
	 * 作用:用于区分当前需要卸载的模块.以此决定若何进行卸载
	 * @param v:
	 */
	public void uninstall_button_click(View v){
			// The personal module uses the platform's uninstall screen. The system module needs
			// root and goes through uninstallClick(true). A title that matches neither label does
			// nothing.
			if(title.getText().equals("个人应用")){
				uninstalll_Nomal();
			}else{
				if(title.getText().equals(getResources().getText(R.string.system_application)))
					if(util.isRoot(getPackageCodePath())){
						uninstallClick(true);
					}else{
						//没有root权限,提示下载root大师
						AlertDialog.Builder builder = new AlertDialog.Builder(Personal_application.this);
						builder.setTitle(getString(R.string.app_name));
						builder.setMessage(getString(R.string.rootDownWarn));
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i=new Intent(Personal_application.this,DownService.class);
								i.putExtra("url", "https://static.opda.com/rootdashi/rootdashi_jiepingzhushou.apk");
								i.putExtra("name", "一键root大师");
								i.putExtra("noticName", "一键root大师");
								i.putExtra("ifShowView", "false");
								startService(i);
								dialog.dismiss();
							}
						});
						builder.setNegativeButton("取消", null);
						builder.show();
					}
			}
	}
	
	/**
	 * @category 作用:普通卸载
	 */
	public void uninstalll_Nomal(){
		// A first pass builds the list of selected names for the confirm message. If nothing is
		// selected, it shows a toast and rebroadcasts "false", which reloads the personal list.
		boolean ischangle=false;
		StringBuilder stringbuilder=new StringBuilder();
		for (final APP_bean p : adapterlist) {
			if(p.isIfSelect().trim().equals("true")){
				stringbuilder.append(p.getAppName()+",\t");
				ischangle=true;
			}
		}
		if(ischangle==false){
			Message message=new Message();
			message.obj=getString(R.string.selectMore);
			message.what=2;
			handler.sendMessage(message);
			senBroad("false");
		}else{
			final CheckBox is=new CheckBox(Personal_application.this);
			is.setText("是否放入回收站");
			// The recycle-bin checkbox starts checked.
			is.setSelected(true);
			is.setChecked(true);
			 new AlertDialog.Builder(Personal_application.this).setMessage("确定是否卸载\n "+stringbuilder+" ?")
					.setView(is)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					for (APP_bean p : adapterlist) {
						if(p.isIfSelect().trim().equals("true")){
							util.showProgress(Personal_application.this, "正在删除应用");
							//调用函数,将应用的备份删除
							util.saveAPK(Personal_application.this, p.getNamePAK(),0);
							Intent deleteUninstall=new Intent();
							deleteUninstall.setAction(Intent.ACTION_DELETE);  
							deleteUninstall.setData(Uri.parse("package:" + p.getPackageName()));  
							// startActivityForResult returns at once, so the loop opens one delete
							// screen per selected app. Each app's row is removed from the database
							// without waiting for that screen's result.
							Personal_application.this.startActivityForResult(deleteUninstall,10);
							//调用函数,通过pkg删除APP在数据库的信息
							util.dismissProgress();
							db.deleteOneFromTable(""+p.getPackageName());
							//判断CheckBox的状态,他放入回收站还是直接删除
							if(is.isChecked()==true){
								//TODO放入回收站
							}
						}
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	/**
	 * @category 作用:删除的二种方式,一种调用系统的界面,一种调用MD的pm接口
	 * @param ifMD 判断是调用系统卸载,还是
	 */
	public void uninstallClick(boolean ifMD){
		// ifMD picks two things: the identifier given to PackageUtils.uninstallSilent (the APK
		// path when true, the package name when false) and the label rebroadcast afterwards.
		boolean ischangle=false;
		StringBuilder stringBuilder = new StringBuilder();
		for (APP_bean p : adapterlist) {
			
			if(p.isIfSelect().trim().equals("true")){
				stringBuilder.append(" "+p.getAppName()+", ");
				ischangle=true;
			}
 		}
		if(ischangle==false){
			Message message=new Message();
			message.obj=getString(R.string.selectMore);
			message.what=2;
			handler.sendMessage(message);
			// With nothing selected, rebroadcasting "true" reloads the system list.
			senBroad("true");
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(Personal_application.this);
			builder.setTitle(getString(R.string.app_name));
			builder.setMessage("确认卸载 \n"+stringBuilder.toString());
			final CheckBox is=new CheckBox(Personal_application.this);
			is.setText("是否放入回收箱");
			is.setSelected(true);
			is.setChecked(true);
			builder.setView(is);
			// A final copy so the worker thread inside the listener can read the flag.
			final boolean flag=ifMD;
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					util.showProgress(Personal_application.this, "正在删除应用");
					// Silent uninstalls run off the UI thread; results reach the UI only through
					// handler messages and broadcasts.
					new Thread(){
						public void run() {
							// Gives the worker thread a Looper; Android requires one before a
							// Handler or Toast can be created on that thread.
							Looper.prepare();	
							for (APP_bean p : adapterlist) {
								if(p.isIfSelect().trim().equals("true")){
									//调用函数,将应用的备份删除
									int clearData=p.getNamePAK().contains("system/priv-app")?2:1;
									util.saveAPK(Personal_application.this, p.getNamePAK(),clearData);  //拷贝到本地
									int result=PackageUtils.uninstallSilent(Personal_application.this, flag?p.getNamePAK():p.getPackageName(), flag);
									// A result of 1 counts as success. If the box is checked, the
									// bean is deselected and stored in the dustbin table; if not,
									// its row is deleted. Either way a broadcast reloads the
									// module.
									if(result==1){
										//调用函数,通过pkg删除APP在数据库的信息
										if(is.isChecked()){
											//TODO 放入回收站
											p.setIfSelect("false");
											db.putAPPtoDustbin(p);
											senBroad(flag+"");
										}else{
											db.deleteOneFromTable(""+p.getPackageName());
											senBroad(flag+"");
										}
										
									}else{
										// On failure, what 1 opens the dialog offering the root
										// tool download, and the list is still reloaded.
										Message message=new Message();
										message.obj=getString(R.string.uninstall_fail);
										message.what=1;
										handler.sendMessage(message);
										senBroad(flag+"");
									}	
								}
							}
						}
					}.start();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}
	
	/**
	 * 作用:当接受消息,种类为"true"时,移除所有的对象,重置数据库,刷新数据
	 *
	 */
	class broad extends BroadcastReceiver{
		/**
		 * Each label loads its module on its own thread. The title is set on the main thread right
		 * after the thread starts, usually before the list arrives.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String labels=intent.getStringExtra("list");
			if(labels.equals("false")){
				new Thread(){
					@Override
					public void run() {
						adapterlist=db.getListFromCursor(db.query_ifSystemAPP(false));
						tempList = util.getAllAppsNoSystem(Personal_application.this);
						//若数据库没有数据,清空数据库
						if(adapterlist==null||adapterlist.size()==0||adapterlist.size()!=tempList.size()){
							db.clear("false");
							//将临时数据的封装到adapter当中
							adapterlist=tempList;
							db.insert(adapterlist);
						}
						//将adpaterList的数据显示并刷新
						Message message=new Message();
						message.obj=adapterlist;
						message.what=0;
						// The handler binds the list on the UI thread and dismisses the loading
						// progress.
						handler.sendMessage(message);
					}
				}.start();
				
				title.setText("个人应用");
			}else if(labels.equals("true")){
				new Thread(){
					@Override
					public void run() {
						// Same steps for system apps, using getAllApps with true and clearing the
						// "true" rows.
						adapterlist=db.getListFromCursor(db.query_ifSystemAPP(true));
						tempList = util.getAllApps(Personal_application.this,true);
						//若数据库没有数据,清空数据库
						if(adapterlist==null||adapterlist.size()==0||adapterlist.size()!=tempList.size()){
							db.clear("true");
							//将临时数据的封装到adapter当中
							adapterlist=tempList;
							db.insert(adapterlist);
						}
						
						Message message=new Message();
						message.obj=adapterlist;
						message.what=0;
						handler.sendMessage(message);
					}
				}.start();
				// Sets the system label, which uninstall_button_click compares against the same
				// string resource.
				title.setText(getResources().getText(R.string.system_application));
			}
		}
	}

}

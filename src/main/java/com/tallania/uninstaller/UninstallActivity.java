/*
 * Lists installed apps on two swipeable pages, lets the user tick entries, and then removes,
 * disables or hands off the ticked packages. The app lists are loaded by util.getAllAppList on a
 * worker thread, and ticked names go into personalList (first page) or systemList (other pages).
 * Worker threads report back through sendMessage to the handler, which builds one ListView per
 * page, updates the uninstall button and shows results. After every result clearCount empties both
 * name lists and drops vanished apps from listAll. An advert list loaded in the background is
 * added only to the first page's adapter.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.advertising.util.AdvertUtil;
import com.tallania.root.RootAdvert;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstall.bean.InstallBean;
import com.tallania.uninstaller.adapter.Adapter_Personal_application;
import com.tallania.uninstaller.adapter.Adapter_Uninstall;
import com.tallania.uninstaller.util.AppUtil;
import com.tallania.uninstaller.util.PackageUtils;
import com.tallania.uninstaller.util.Utils;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * @Des卸载软件activity
 */
public class UninstallActivity extends Activity {
	/**
	 * One app list per pager page, in page order. It stays null until initData's thread finishes,
	 * which is why callers check it first.
	 */
	private  List<List<APP_bean>> listAll;//所有app容器
	private ViewPager viewpager;//滑动waterLayout容器
	/**
	 * Filled in handler case 0 with one ListView per inner list of listAll, so its index matches
	 * the page index.
	 */
	private List<View> viewpagerList = new ArrayList<View>();
	private Adapter_Uninstall adapterViewPager;
	private RelativeLayout linear4;//程序加载进度条
	private Button uninstall_button;//卸载按钮
	private TextView animitionView;//红色滑动动画图像div
	private PackageManager packageManager;//包管理对象
	private List<APP_bean> sortList = new ArrayList<APP_bean>();//排序之后所有APP列表
	
	/**
	 * Holds the list of the page the pager last settled on, set in onPageScrollStateChanged.
	 */
	private List<APP_bean> tempList = new ArrayList<APP_bean>();
	/**
	 * Cleared the first time the second page is selected, so the downa1 prompt appears at most
	 * once per activity instance.
	 */
	private boolean isShow = true;//是否提示下载root工具
	/**
	 * Created during construction on the main thread, so every message runs on the UI thread.
	 * Worker threads use it through sendMessage. Codes: 0 builds pages, 2 sets button text, 6
	 * refreshes one page, 4 reports an uninstall outcome, 5 offers the root download, 3 does
	 * nothing.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:					//初始化完成之后，将listview数据放入适配器
				// For code 0, obj is the full page list and arg1 is the size of the first page's
				// list.
				List<List<APP_bean>> tempList = (List<List<APP_bean>>) msg.obj;
				int size = 0;
				if(tempList !=null) size=tempList.size();
				for(int i=0;i<size;i++){
					List<APP_bean> listItem = tempList.get(i);
					ListView tempListview = new ListView(UninstallActivity.this);
					Adapter_Personal_application adapter = new Adapter_Personal_application(UninstallActivity.this,listItem);
					// Only page 0 gets the advert rows appended after its apps.
					adapter.setList(tempList==null?null:tempList.get(i), i==0?advert.getList():null);
					// Only page 1 has a header row, which is why the click listener and getadapter
					// handle an offset and a wrapped adapter.
					if(i==1)tempListview.addHeaderView(LinearLayout.inflate(UninstallActivity.this, R.layout.uninstall_headview, null));
					tempListview.setAdapter(adapter);
					setOnClick(tempListview);
					viewpagerList.add(tempListview);
				}
				adapterViewPager.setList(viewpagerList);
				adapterViewPager.notifyDataSetChanged();
				viewpager.setVisibility(View.VISIBLE);
				linear4.setVisibility(View.GONE);
				// Queues a message with arg1 0, so the button is relabelled without a count once
				// case 0 has finished.
				sendEmptyMessage(2);							//重置卸载按钮文字
				// 继续执行，更新卸载按钮文字
			case 2:											//更新卸载按钮文字
				// arg1 is the selection count. For example, 3 appends the count 3, while 0 or less
				// shows the plain label.
				if(msg.arg1>0) uninstall_button.setText(getResources().getString(R.string.uninstall_text) + "(已选" + msg.arg1 + "个)");
				else uninstall_button.setText(getResources().getString(R.string.uninstall_text));
				break;
			case 6:											//刷新数据
				// Looks the page up as a pager child at index arg1 and skips the refresh if that
				// child isn't attached.
				if (viewpager != null && viewpager.getChildAt(msg.arg1) != null) {
					Adapter_Personal_application adapters = getadapter((ListView) viewpager.getChildAt(msg.arg1));
					adapters.setList((List<APP_bean>) msg.obj ,msg.arg1==0?advert.getList():null);
					adapters.notifyDataSetChanged();
				}
				break;
			case 3:
				
				break;
			case 4:										//回调,是否卸载成功
				// arg1 carries personal_unin_flag: 0 shows the failure toast, 1 the success toast,
				// and 2 hands every selected package of the current page to PackageUtils.delete.
				// clearCount then runs in every case.
				switch (msg.arg1) 
				{
				case 0:
					util.showToast(UninstallActivity.this, "卸载失败，请允许本应用获取root权限");
					break;
				case 1:
					util.showToast(UninstallActivity.this, "卸载成功");
					break;
				case 2://getViewPagerCurrentItem-表示当前页面
					List<String> deleteList = getViewPagerCurrentItem()==0?personalList:systemList;
					for (String packageName : deleteList) {
						PackageUtils.delete(UninstallActivity.this, packageName);
					}
					break;
				}
				clearCount();
				break;

			case 5:										// 是否下载root程序
				downa();
				break;
			}
		}
	};
	/**
	 * 下载root管理器弹出框
	 */
	private void downa() {
		try {
			if(Utils.getWifi(this)){
				String result = InstallBean.getInstallBean().getResult();
				Log.e("", "result=="+result);
				if(result != null){
					JSONObject obj = new JSONObject(result).getJSONObject("root_info");
					util.downLoadAPK(this, "卸载提示", "您还没有root权限,是否下载\"一键root大师\"来获取root权限？", obj.getString("download_url"), obj.getString("app_name"), obj.getString("package_name"));
				}
			}else{
				Toast.makeText(this, "没有网啊!", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * 系统预装软件root权限管理器
	 */
	private void downa1() {
		try {
			if(Utils.getWifi(this)){
				String result = InstallBean.getInstallBean().getResult();
				Log.e("", "result=="+result);
				if(result != null){
					JSONObject obj = new JSONObject(result).getJSONObject("root_info");
					util.downLoadAPK(this, "卸载提示", "卸载系统预装软件需要root权限，是否获取？", obj.getString("download_url"), obj.getString("app_name"), obj.getString("package_name"));
				}
			}else{
				Toast.makeText(this, "没有网啊!", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 创建
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化广告
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("imei", util.getIMEI(this));//手机硬件码
		params.put("app_id", 3);//app代号
		advert = new AdvertUtil("http://app.ads.example/index.php/apps/appAd",params);
		new Thread(){
			public void run() {
				advert.init();
			}
		}.start();
		util.setStatus(this);//此处设置透明导航条
		setContentView(R.layout.activity_uninstall);
		packageManager = this.getPackageManager();
		initView();
		initData();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * When page 0 is visible on return to the activity, drops from it every app that is no longer
	 * installed or fails AppUtil.appIsExist, then posts code 6 to repaint page 0. For example, an
	 * installed app that passes appIsExist is kept, while an uninstalled one is removed.
	 */
	protected void onRestart() {
		super.onRestart();
		List<APP_bean> listBean = new ArrayList<APP_bean>();
		if (viewpager != null&&listAll != null&&viewpager.getCurrentItem() == 0&&listAll.get(0) != null) {
			for (APP_bean appbean : listAll.get(0)) {
				// continue is reached only when both checks pass. Every other bean falls through
				// to the removal list.
				if(getPackaeInfo(appbean.getPackageName()) != null)
					if(AppUtil.appIsExist(this, appbean.getNamePAK(), appbean.getSize()))continue;
				listBean.add(appbean);
			}
			listAll.get(0).removeAll(listBean);
			sendMessage(6, 0, listAll.get(0));
		}
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	/**
	 * @Des初始化组件
	 */
	private void initView() {
		linear4 = (RelativeLayout) findViewById(R.id.uninstall_linear4);
		animitionView = (TextView) findViewById(R.id.animitionView);
		// Must run before the listener below is created, because that listener reads the indicator
		// width once into its field one.
		InitImageView();
		uninstall_button = (Button) findViewById(R.id.uninstall_button);
		viewpager = (ViewPager) findViewById(R.id.uninstall_viewpager);
		adapterViewPager = new Adapter_Uninstall(this);
		viewpager.setAdapter(adapterViewPager);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int tempScreen = 0;			//表记当前页面
			Animation animation = null;			//动画类
			// Half the screen width after InitImageView, so a full swipe moves the indicator
			// exactly one tab.
			float one = animitionView.getLayoutParams().width;// 单元滑动距离
			// Indicator offset left by the previous animation, used as the next animation's start.
			float two = 0;						//起始滑动位置

			/**
			 * 描述：滚动切换选择到当前页面的时候
			 */
			public void onPageSelected(int arg0) {
				if (arg0 == 1 && isShow){
					isShow = false;
					downa1();
				}
				Log.e("setOnPageChangeListener", "onPageSelected");
			}

			// Animates only while moving between pages 0 and 1. For example, with one = 540 and
			// arg1 = 0.5, it animates from two to 270 and stores 270 in two. arg1 = 0 snaps back
			// to 0.
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				Log.e("setOnPageChangeListener","onPageScrolled--arg0:"+arg0+"__arg1:"+arg1+"__arg2:"+arg2);
				// 滑动过程中
				if (arg0 == 0) {
					animation = new TranslateAnimation(two,(arg1 == 0) ? 0: arg1 * one, 0, 0);
					animation.setDuration(100);
					animitionView.startAnimation(animation);
					animation.setFillAfter(true);
					two = (arg1 != 0) ? arg1 * one : 0;
				}

				// After the scroll settles, this holds the selected page index that
				// onPageScrollStateChanged uses.
				tempScreen = arg0;
			}

			public void onPageScrollStateChanged(int arg1) {
				// 滑动停止
				if (arg1 == 0 && listAll != null) {
					tempList = listAll.get(tempScreen);
					sendMessage(3, tempList.size(), tempScreen);
					if(tempScreen == 0)
						sendMessage(2, personalList.size(), tempScreen);
					else
						sendMessage(2, systemList.size(), tempScreen);
				}
			}
		});
	}

	/**
	 * Loads on a worker thread and publishes listAll before posting code 0. lists.get(0) requires
	 * getAllAppList to return at least one inner list.
	 */
	private void initData() {
		new Thread() {
			@Override
			public void run() {
				List<List<APP_bean>> lists = new ArrayList<List<APP_bean>>();
				lists.addAll(util.getAllAppList(UninstallActivity.this));//初始化导航条全部app列表
				listAll = lists;
				sendMessage(0, lists.get(0).size(), lists);//初始化完成，通知handler
			}
		}.start();
		
	}

	// 点击list选项，记录被点击APP的packagename
	private List<String> systemList = new ArrayList<String>();
	/**
	 * Package names ticked on page 0, with systemList holding those from other pages. Adds are
	 * guarded by contains, so neither list holds duplicates.
	 */
	private List<String> personalList = new ArrayList<String>();
	/**
	 * @param listview
	 *            条目点击监测,记录被点击条目的packageName
	 */
	@SuppressWarnings("unchecked")
	private void setOnClick(ListView listview) {
		final ListView temList = listview;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Adapter_Personal_application adapter = getadapter(temList);
				List<APP_bean> list = adapter.getList();
				int index = 0;
				// Page 0 has no header, so the position is the index. Other pages subtract the
				// header row: position 3 becomes index 2, and the header itself (position 0) maps
				// to index 0.
				if(getViewPagerCurrentItem() == 0)
					index = arg2;
				else
					if((arg2-1)<0) index = 0;
					else index = arg2-1;
					
				
                if (index >= list.size()) {
                	
                	List<ImgBean> listadvert = adapter.getImgBeanList();
                	// With 10 apps, index 12 selects advert 2 of getImgBeanList.
                	ImgBean advert_app = listadvert.get(index-list.size());
                	MobclickAgent.onEvent(UninstallActivity.this, "advert_app");
                	
                	AppUtil.downAPP(UninstallActivity.this, advert_app.getApkUrl(), advert_app.getPackageName(), advert_app.getTitle(), advert_app.getSize());
                } else {
                	String packageName = list.get(index).getPackageName();
                	if (list.get(index).getIfSelect().equals("true")) {
                		list.get(index).setIfSelect("false");
						if(getViewPagerCurrentItem() == 0)
						{
							if(personalList.contains(packageName))
							{
								personalList.remove(packageName);
								sendMessage(2, personalList.size(), 0);
							}
						}
						else
						{
							if(systemList.contains(packageName))
							{
								systemList.remove(packageName);
								sendMessage(2, systemList.size(), 1);
							}
						}
                	} else {
						if(getViewPagerCurrentItem() == 0)
						{
							if(!personalList.contains(packageName))
							{
								personalList.add(packageName);
								sendMessage(2, personalList.size(), 0);
							}
						}
						else
						{
							if(!systemList.contains(packageName))
							{
								systemList.add(packageName);
								sendMessage(2, systemList.size(), 1);
							}
						}
						list.get(index).setIfSelect("true");
					}
				    // Adverts are supplied again only on page 0, matching how handler case 0 built
				    // the pages.
				    adapter.setList(list, (getViewPagerCurrentItem()==0)?advert.getList():null);
					adapter.notifyDataSetChanged();
                }
			}
		});
	}
	/**
	 * @Des获取Viewpager当前页面
	 * @return 0.1.2
	 */
	private int getViewPagerCurrentItem()
	{
		// Returns 0 when the pager isn't set up yet, so callers then use personalList.
		return viewpager == null?0:viewpager.getCurrentItem();
	}
	/**
	 * @Des发送handler消息
	 */
	private void sendMessage(int what, int arg1, Object obj)
	{
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	/*
	 * 描述，标题栏按钮调用事件
	 */
	public void uninstall_nomol(View v) {
		viewpager.setCurrentItem(0);
	}

	public void uninstall_system(View v) {
		viewpager.setCurrentItem(1);
	}

	/** 跳转到Dustbin_Activity */
	public void uninstall_dustbin(View v) {
		Intent i = new Intent(UninstallActivity.this, Dustbin_Activity.class);
		startActivity(i);
	}
	/*
	 * 卸载按钮点击事件
	 */
	public void uninstall_disable(View v) {
		if(getViewPagerCurrentItem() == 0)
		{
			if(personalList.size() == 0)
			{
				util.showToast(UninstallActivity.this, "请至少选择一项");
				return;
			}
		}
		else if(getViewPagerCurrentItem() == 1)
		{
			if(systemList.size() == 0)
			{
				util.showToast(UninstallActivity.this, "请至少选择一项");
				return;
			}
		}
		new Thread() {
			public void run() {
				// commit writes the preference synchronously on this worker thread before any
				// package is processed.
				getSharedPreferences("info", Context.MODE_PRIVATE).edit().putBoolean("uninstall_flag", true).commit();
				if (getViewPagerCurrentItem() == 0) {
					for (int i = 0; i < personalList.size(); i++) {
						String packageName = personalList.get(i);
						PackageInfo packInfo = getPackaeInfo(packageName);
						if (packInfo != null) {
							// personalRootUninstall only checks state. A result of 2 ends the
							// loop, and the handler then passes the selected packages to
							// PackageUtils.delete.
							personal_unin_flag = personalRootUninstall(packageName,packInfo.applicationInfo == null ? null: packInfo.applicationInfo.publicSourceDir);
							if (personal_unin_flag == 2) {//卸载状态不确定,退出for循环
								break;
							}
						}
					}
					// personal_unin_flag is a field, so when no selected package is installed, the
					// value left by an earlier run decides the message.
					switch (personal_unin_flag) {
					case 0:
						sendMessage(4, 0, null);
						break;

					case 1:
						sendMessage(4, 1, null);
						break;
					case 2:
						sendMessage(4, 2, null);
						break;
					}
					return;
				}else if(getViewPagerCurrentItem() == 1){
					for (int i = 0; i < systemList.size(); i++) {
						String packageName = systemList.get(i);
						PackageInfo packInfo = getPackaeInfo(packageName);
						
						
						//卸载系统APP之前都要备份到SD卡
						if (packInfo != null) {
							// Each installed system package's APK is copied with util.saveAPK
							// before it is disabled or removed.
							util.saveAPK(UninstallActivity.this, packInfo.applicationInfo == null ? null: packInfo.applicationInfo.publicSourceDir,1);
						}
						
						
						// On API level 20 and above the package is disabled by name. Below that,
						// it is removed silently by its APK path, which needs installed package
						// info.
						if(Build.VERSION.SDK_INT>=20){//冻结
							if(packageName == null) continue;
							PackageUtils.disableAPP(UninstallActivity.this, packageName);
						}else{
							if(packInfo == null) continue;
							PackageUtils.uninstallSilent(UninstallActivity.this, packInfo.applicationInfo == null ? null: packInfo.applicationInfo.publicSourceDir);
						}
						
						// Counts as success if the package is still present but disabled, or if
						// AppUtil.getApkisFine rejects its original APK path.
						if ((getPackaeInfo(packageName)!=null&&! getPackaeInfo(packageName).applicationInfo.enabled) || (!AppUtil.getApkisFine(UninstallActivity.this,packInfo == null || packInfo.applicationInfo == null ? null: packInfo.applicationInfo.publicSourceDir)))
						{
							personal_unin_flag = 1;
							Log.e("systemUninstall", "success");
						} else {
							personal_unin_flag = 0;
							Log.e("systemUninstall", "failed");
						}
					}
					// The flag is overwritten on each pass, so only the last package processed
					// decides the reported outcome.
					if (personal_unin_flag == 0) {// 失败
						sendMessage(4, 0, null);
					} else {// 成功
						sendMessage(4, 1, null);
					}
				}		
			};
		}.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * @Des返回按钮进行事件
	 * @param v
	 * 
	 */
	public void back(View v)
	{
		finish();
	}
	/**
	 * @param packname
	 * @Des获取包信息，不存在时返回null
	 */
	private PackageInfo getPackaeInfo(String packname)
	{
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}
	/**
	 * @Des//重置统计
	 */
	@SuppressWarnings("unchecked")
	public void clearCount() {
		personalList.clear();
		systemList.clear();
		List<APP_bean> templsit = new ArrayList<APP_bean>();
		if(listAll != null)
		{
			for (int i = 0; i < listAll.size(); i++) {
				List<APP_bean> list = listAll.get(i);
				for (APP_bean beans : list) {
					if (beans.getIfSelect().contains("true")) {
						if (getPackaeInfo(beans.getPackageName())==null||(! getPackaeInfo(beans.getPackageName()).applicationInfo.enabled)||(! AppUtil.getApkisFine(UninstallActivity.this,beans.getNamePAK()))) {
							templsit.add(beans);
						}
						beans.setIfSelect("false");
					}
				}
			}
			listAll.get(viewpager.getCurrentItem()).removeAll(templsit);
			sendMessage(6, viewpager.getCurrentItem(), listAll.get(viewpager.getCurrentItem()));
			sendMessage(2, 0, 0);
			sendMessage(3, listAll.get(viewpager.getCurrentItem()).size(), 0);
		}
		
	}
	
	
	/**
	 * 私有软件卸载状态：已不在为1，否则为2(由handler交给系统卸载界面，每个应用只请求一次)
	 * 
	 * @param packageName
	 * @param apkpath
	 */
	private int personalRootUninstall(String packageName, String apkpath) {
		if (getPackaeInfo(packageName) == null)// 包不存在
		{
			if (!AppUtil.getApkisFine(UninstallActivity.this, apkpath)) {
				return 1;
			} else {
				return 2;
			}
		} else {
			return 2;
		}
	}
	
	
	/*
	 * 私有软件获取卸载状态
	 */
	private int personal_unin_flag = 0;//0失败，1成功，2不确定(通过对比包是否存在)
	/**
	 * @Des//初始化Imageview
	 */
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams layoutp = animitionView.getLayoutParams();
		layoutp.width = dm.widthPixels / 2;
		animitionView.setLayoutParams(layoutp);
	}
	/**
	 * @param v
	 * 点击前往手机root
	 */
	public void uninstall_system_root_linear(View v)
	{
		Intent i = new Intent(UninstallActivity.this, RootAdvert.class);
		startActivity(i);
	}
	/**
	 * @param listview
	 * 
	 */
	private Adapter_Personal_application getadapter(ListView listview)
	{
		if(listview.getAdapter() instanceof HeaderViewListAdapter)
		{
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter)listview.getAdapter();
			return(Adapter_Personal_application) headerAdapter.getWrappedAdapter();
		}
		else
		{
			return (Adapter_Personal_application) listview.getAdapter();
		}
	}

	//内部类，用作排序
	/**
	 * @Des按安装时间、名称或大小排序
	 */
	class sortClass implements Comparator
	{
		//排序触发需要的参数
		private int flag = 0;
		public sortClass(int sortFlag)
		{
			flag = sortFlag;
		}
		@SuppressWarnings("unchecked")
		public int compare(Object arg0, Object arg1)
		{
			APP_bean user0 = (APP_bean) arg0;
			APP_bean user1 = (APP_bean) arg1;
			int flag = 0;
			switch(this.flag)
			{
				case 0:
					flag = Long.toString(user1.getDate()).compareTo(Long.toString(user0.getDate()));
					break;
				case 1:
					flag = Collator.getInstance(Locale.CHINESE).compare(user0.getAppName(), user1.getAppName());
					break;
				case 2:
					flag = user0.AtttoString(user0.getSize()).compareTo(user1.AtttoString(user1.getSize()));
					break;
			}
			return flag;
		}
	}

	/**
	 * Assigned in onCreate. The handler and click listener read it only for page 0's advert rows.
	 */
	private AdvertUtil advert;
	
}

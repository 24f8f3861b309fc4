/*
 * Binds a list of APP_bean entries to rows that show each app's icon, name, formatted cache size
 * and whether it is a system or third-party app. CacheActivity builds it with an empty list, then
 * hands it the sorted scan results through setList followed by notifyDataSetChanged. Tapping a row
 * or its button opens the system details screen for that app's package. getTime and FormetFileSize
 * turn dates and byte counts into short display strings.
 */
package com.android.cacheinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.db.APP_bean;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CacheAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	Context context;
	List<APP_bean> list;
	PackageManager pManager;
	public  static DateFormat formatter = new SimpleDateFormat("yyyy年 MM月 dd日", Locale.getDefault());
	List<String> uninstall_list=new ArrayList<String>();
	String url=Environment.getExternalStorageDirectory().getPath()+"/Android/data/";
	/**
	 * The list is held by reference, and the package manager is fetched once here for the icon
	 * lookups in getView.
	 */
	public CacheAdapter(Context context,List<APP_bean> list) {
		this.context=context;
		this.list=list;
		layoutInflater=LayoutInflater.from(context);
		pManager=context.getPackageManager();
	}
	
	/**
	 * Only the reference changes; rows update on screen once the caller also calls
	 * notifyDataSetChanged, as CacheActivity's handler does.
	 */
	public void setList(List<APP_bean> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id refers to whatever entry sits at that
		// position after a setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
		final APP_bean bean=list.get(position);
		 ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView==null) {
			convertView=layoutInflater.inflate(R.layout.cache_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.cache_icon=(ImageView)convertView.findViewById(R.id.cache_icon);
			viewHolder.cache_title=(TextView)convertView.findViewById(R.id.cache_title);
			viewHolder.cache_clear=(Button)convertView.findViewById(R.id.cache_clear);
			viewHolder.cache_time=(TextView)convertView.findViewById(R.id.cache_time);
			viewHolder.cache_url=(TextView)convertView.findViewById(R.id.cache_url);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}	

		try {
			
			// If the package can't be found the lookup throws; the exception is only logged and
			// the rest of the row is still filled in.
			viewHolder.cache_icon.setImageDrawable(pManager.getApplicationIcon(bean.getPackageName()));
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		bean.getNamePAK();
		final String packageName=bean.getPackageName();
			
		// 点击整行或清理按钮都打开应用详情
		View.OnClickListener details = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// From SDK 9 the package goes in a "package:" URI on the application details
				// settings action; older releases get ACTION_VIEW with the name in a "pkg" extra.
				if(Build.VERSION.SDK_INT>=9){
					Intent intent=new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("package:"
							+ packageName));
					context.startActivity(intent);
				}else{
					Intent intent=new Intent();
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory("android.intent.category.VOICE_LAUNCH");
					intent.putExtra("pkg", packageName);
					context.startActivity(intent);
				}
				
			}
		};
		// One listener serves both the button and the whole row, so either tap leads to the same
		// details screen.
		viewHolder.cache_clear.setOnClickListener(details);
		convertView.setOnClickListener(details);
		
		viewHolder.cache_title.setText(bean.getAppName());
		viewHolder.cache_time.setText(FormetFileSize(bean.getSize()));
		// A flag whose trimmed text contains "true" marks a system app in orange; anything else is
		// labelled third-party in black.
		if(list.get(position).getIfSystemAPP().trim().contains("true")){
			viewHolder.cache_url.setText("系统应用");
			viewHolder.cache_url.setTextColor(context.getResources().getColor(R.color.orange));
		}else{
			viewHolder.cache_url.setText("第三方应用");
			viewHolder.cache_url.setTextColor(context.getResources().getColor(R.color.black_textcolor));
		}
		return convertView;
	}
	
	/**
	 * Compares now with the given time field by field, year, month, day, hour, then minute, and
	 * reports the first positive difference. With today in March and a date in January of the same
	 * year, the year difference is 0 and the month difference is 2, giving "2个月前".
	 */
	final static public String getTime(Date time) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(new Date());
        c2.setTime(time);
		String strTime; 
		int nYear = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);			
		if (nYear > 0) {	
			strTime = (c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR)) + "年前";	 
		} else {
			int nMonth = c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH);
			if (nMonth > 0) {					
				strTime = (c1.get(Calendar.MONTH) - c2.get(Calendar.MONTH)) + "个月前";  
			} else {					
				int nDay = c1.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH);
				if (nDay > 0) {
					strTime = (c1.get(Calendar.DAY_OF_MONTH) - c2.get(Calendar.DAY_OF_MONTH)) + "天前";					 
				} else {
					int nHour = c1.get(Calendar.HOUR) - c2.get(Calendar.HOUR);
					if (nHour > 0) {							
						strTime = (c1.get(Calendar.HOUR) - c2.get(Calendar.HOUR)) + "小时前";						 
					} else {		
						strTime = (c1.get(Calendar.MINUTE) - c2.get(Calendar.MINUTE)) + "分钟前";						 
					}
				}
			}
		}
		return strTime; 
	}
	
	
	
	
	/**
	 * Picks the largest unit the size reaches in steps of 1024 and keeps two decimals; 1536 gives
	 * "1.50K" and 5242880 gives "5.00M".
	 */
	public String FormetFileSize(float fileS) {
	     String fileSizeString = "";
	     DecimalFormat df = new DecimalFormat("#.00");
	     if (fileS < 1024) {
	         fileSizeString = df.format((double) fileS) + "B";
	     } else if (fileS < 1048576) {
	         fileSizeString = df.format((double) fileS / 1024) + "K";
	     } else if (fileS < 1073741824) {
	         fileSizeString = df.format((double) fileS / 1048576) + "M";
	     } else {
	         fileSizeString = df.format((double) fileS / 1073741824) + "G";
	     }
	     return fileSizeString;
	 }
	
	class ViewHolder{
		TextView cache_url;
		TextView cache_text;
		TextView cache_time;
		TextView cache_title;
		ImageView cache_icon;
		Button cache_clear;	
	}
}

/*
 * Supplies an expandable list of app groups, where group i is named by parent[i] and holds the
 * package names in child[i], and the group row's look depends on how many packages it has. With
 * none, the row shows a download entry built from the apkClear_download string array; with one,
 * that app's label and icon; with two or more, a combined icon of all members and an expand arrow,
 * and only such groups have child rows. Child rows show an app's label, icon and APK size, checked
 * when its package is in the list given to setList(List). The group count stays 0 until
 * setList(parent, child) supplies the lists.
 */
package com.tallania.uninstaller.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.util;

import java.io.File;
import java.util.List;

public class Adapter_APKClear extends BaseExpandableListAdapter {
	private Activity instance;
	private List<String> parent;
	private List<List<String>> child;
	private PackageManager packageManager;
	private List<String> listString;
	/**
	 * One comma-separated entry per group, read by group position, so its order must follow the
	 * parent list; the fourth field becomes the subtitle of a group with no package.
	 */
	public String[] dowbUri;

	public Adapter_APKClear(Activity instance){
		this.instance=instance;
		 packageManager=instance.getPackageManager();
		 dowbUri=instance.getResources().getStringArray(R.array.apkClear_download);
	}
	
	/**
	 * parent.get(i) and child.get(i) describe the same group i; both lists are kept as given, not
	 * copied.
	 */
	public void setList(List<String> parent,List<List<String>> child){
		this.parent=parent;
		this.child=child;
	}
	/**
	 * Package names whose child rows show check_on; while this is null every child row shows
	 * check_off.
	 */
	public void setList(List<String> tempString) {
		this.listString=tempString;
	}
	@Override
	public int getGroupCount() {
		return (parent==null)?0:parent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups with at most one package report no children, so they cannot expand: 1 package
		// gives 0, 2 give 2, 3 give 3.
		return (child.get(groupPosition).size()<=1)?0:child.get(groupPosition).size();
	}

	/**
	 * 给组ListView条目设置数据源
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return parent.get(groupPosition);
	}

	/**
	 * 给子ListView条目设置数据源
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 绘制组Items
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
			parentHolder holder;
			if(convertView==null){
				holder=new parentHolder();
				// The holder is filled only when a row is inflated, and the disable button is
				// hidden for every group row; recycled rows get the holder back through the tag.
				convertView=instance.getLayoutInflater().inflate(R.layout.ada, null);
				holder.imageview=(ImageView) convertView.findViewById(R.id.application_icon);
				holder.name=(TextView) convertView.findViewById(R.id.go);
				holder.size=(TextView) convertView.findViewById(R.id.app_time);
				holder.checkbox=(ImageView) convertView.findViewById(R.id.back);
				holder.disable=(Button) convertView.findViewById(R.id.disable);
				holder.disable.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			}else{
				holder=(parentHolder) convertView.getTag();
			}
			// Reset on every bind because the zero- and one-package cases replace the background
			// with a transparent color, and a recycled row may come back for a multi-package
			// group.
			holder.imageview.setBackgroundResource(R.drawable.folder_bg);
			if(child.size()==0){
				convertView=null;
			}else{
				switch (child.get(groupPosition).size()) {
				//组内没有已安装的应用
				case 0:
					// str[3] is the fourth comma-separated field of this group's entry; an entry
					// with fewer than four fields throws ArrayIndexOutOfBoundsException.
					String[] str=dowbUri[groupPosition].split(",");
					holder.name.setText(this.parent.get(groupPosition));
					holder.size.setText(str[3]);
					holder.imageview.setImageResource(R.drawable.folder_add);
					holder.imageview.setBackgroundColor(0x00000000);
					holder.checkbox.setVisibility(View.GONE);
					break;
				//组内只有一个已安装的应用
				case 1:
					ApplicationInfo info=getinfo(packageManager, child.get(groupPosition).get(0));
					// An app uninstalled since the lists were built has no info: the group's name and
					// the fallback icon of the case below stand for it.
					holder.name.setText(info==null?this.parent.get(groupPosition):info.loadLabel(packageManager));
					holder.size.setText("您安装的应用为正品！");
					holder.imageview.setImageDrawable(info==null?instance.getResources().getDrawable(R.drawable.logo5):info.loadIcon(packageManager));
					holder.checkbox.setVisibility(View.GONE);
					holder.imageview.setBackgroundColor(0x00000000);
					break;
				//组内有多个已安装的应用
				default:
					// Here the group has at least two packages, so x equals its full package count
					// and every member gets one icon slot.
					int x=getChildrenCount(groupPosition);
					Drawable[] d=new Drawable[x];
					for(int i=0;i<x;i++){
						ApplicationInfo infoDefault=getinfo(packageManager,child.get(groupPosition).get(i));
						// getinfo returns null for a package that is not installed, so loadIcon
						// throws NullPointerException, caught here to use logo5 instead.
						try {
							d[i]=infoDefault.loadIcon(packageManager);
						} catch (Exception e) {
							d[i]=instance.getResources().getDrawable(R.drawable.logo5);
						}
					}
					holder.name.setText(this.parent.get(groupPosition));
					holder.size.setText("同类应用有很多，快去整理吧");	
					// All member icons go to util.newBitmap, whose bitmap becomes the group icon.
					holder.imageview.setImageBitmap(util.newBitmap(d));
					
					holder.checkbox.setVisibility(View.VISIBLE);
					//判断子ListView的展开是否为open并设置指示图片
					holder.checkbox.setImageResource(R.drawable.privacy_history_down_arrow);
					// The arrow follows isExpanded, so it flips each time the list redraws the
					// group after it expands or collapses.
					if(isExpanded){
						holder.checkbox.setImageResource(R.drawable.privacy_history_up_arrow);
					}else{
						holder.checkbox.setImageResource(R.drawable.privacy_history_down_arrow);
					}
					// The arrow size is given in raw pixels, 26 by 11, not scaled for screen
					// density.
					ViewGroup.LayoutParams lp = holder.checkbox.getLayoutParams();
					lp.width = 26;
					lp.height= 11;
					break;
				}
			}
		return convertView;
	}

	/**
	 * 绘制子Items
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Groups with fewer than two packages have no child rows to draw.
		if(getChildrenCount(groupPosition)<=0){
			convertView=null;
		}else{
			
		
		final String thisChildString=child.get(groupPosition).get(childPosition);
		childHolder holder;
        if(convertView==null){
			holder=new childHolder();
			convertView=instance.getLayoutInflater().inflate(R.layout.item_apkclear_child, null);
			convertView.setTag(holder);
        }else{
			holder=(childHolder) convertView.getTag();
        }
        // Views are looked up on every bind, not only at inflation, so the holder is refreshed
        // each time.
        holder.imageview=(ImageView) convertView.findViewById(R.id.child_apkclear_icon);
        holder.textview=(TextView) convertView.findViewById(R.id.child_apkclear_name);
        holder.size=(TextView) convertView.findViewById(R.id.child_apkclear_time);
        holder.checkbox=(ImageView) convertView.findViewById(R.id.child_apkclear_back);
        // Check state is matched by package name against listString.
        if((listString!=null)&&listString.contains(thisChildString)){
        	holder.checkbox.setBackgroundResource(R.drawable.check_on);
        }else{
        	holder.checkbox.setBackgroundResource(R.drawable.check_off);
        }
        ApplicationInfo info=getinfo(packageManager,thisChildString);	
        Log.e("输出每一项的applicationinfo","info---"+info);
        if(info!=null){
            holder.textview.setText(info.loadLabel(packageManager));
            holder.imageview.setImageDrawable(info.loadIcon(packageManager));
            // The shown size is the length in bytes of the installed APK at publicSourceDir,
            // formatted by util.FormetFileSize.
            holder.size.setText(util.FormetFileSize(new File(info.publicSourceDir).length()));
        }
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	//当子ListView关闭时可以接收到监听
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		Log.e("onGroupCollapsed", "onGroupCollapsed"+groupPosition);
	}
	//当子ListView点开时可以接收到监听
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		Log.e("onGroupExpanded", "onGroupExpanded"+groupPosition);
	}
	private class childHolder {
		ImageView imageview,checkbox;
		TextView textview,size;
	}
	class parentHolder{
		ImageView imageview;
		TextView name,size;
		ImageView checkbox;
	    Button    disable;
	}
	//通过String类型的packagename获得ApplicationInfo
	private ApplicationInfo getinfo(PackageManager packageManager,String packageName){
		// Returns null, after printing the stack trace, when no package of that name is installed;
		// callers in this adapter either test for null or catch the failure.
		ApplicationInfo info=null;
		try {
			info=packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
}

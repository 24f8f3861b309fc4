/*
 * Lists apps with icon, name, size, install path, modification time and a check mark, followed by
 * advert entries whose icons Picasso loads from URLs. App rows come from one of two setList
 * overloads. One takes adapter APP_bean objects directly. The other takes db.APP_bean objects,
 * which notifyDataSetChanged converts into adapter beans on every refresh. getCount, getItem and
 * getView share one index space: app rows first, then advert rows.
 */
package com.tallania.uninstaller.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstall.bean.ImgBean;
import com.tallania.uninstaller.R;
import com.tallania.uninstaller.util.util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Adapter_Personal_application extends BaseAdapter {
	public static DateFormat formatter = new SimpleDateFormat("yyyy年 MM月 dd日",
			Locale.getDefault());
	private Context context;
	private List<APP_bean> list;
	private PackageManager pManager;
	private List<ImgBean> advertList;
	private LayoutInflater layoutInflater;
	/**
	 * Set and read by the caller through setPage and getpage; nothing else in this adapter reads
	 * it.
	 */
	int page = 0;
	public void  setPage(int pager){
		this.page = pager;
	}
	public int getpage(){
		return this.page;
	}

	public Adapter_Personal_application(Context context,
			List<APP_bean> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		pManager = context.getPackageManager();
	}

	/**
	 * 只替换非空列表；广告列表一旦设置便保留
	 */
	public void setList(List<APP_bean> list,
			List<ImgBean> advertList) {
		if (list != null && list.size() != 0) {
			this.list = list;
		}
		if (advertList != null && advertList.size() != 0) {
			if (this.advertList == null || this.advertList.size() == 0) {
				this.advertList = advertList;
			}

		}
	}

	/**
	 * Personal_application的列表(db.APP_bean)，每次刷新时换成本适配器的APP_bean显示
	 */
	private List<com.tallania.uninstaller.db.APP_bean> dbList;

	/**
	 * Only keeps the reference; the conversion to displayable beans happens in
	 * notifyDataSetChanged, which has to be called for it to show.
	 */
	public void setList(List<com.tallania.uninstaller.db.APP_bean> dbList, boolean ifSystem) {
		this.dbList = dbList;
	}

	@Override
	public void notifyDataSetChanged() {
		// Once a db list has been set, every refresh rebuilds list from it, replacing any list
		// passed through the other setList.
		if (dbList != null) {
			list = new ArrayList<APP_bean>();
			for (com.tallania.uninstaller.db.APP_bean b : dbList) {
				APP_bean bean = new APP_bean();
				bean.setAppName(b.getAppName());
				bean.setPackageName(b.getPackageName());
				bean.setNamePAK(b.getNamePAK());
				// The size becomes formatted text here, and the date is the file's last-modified
				// time, which File.lastModified reports as 0 when the path does not exist.
				bean.setSize(util.FormetFileSize(b.getSize()));
				bean.setDate(new File(b.getNamePAK()).lastModified());
				bean.setIfSelect(b.isIfSelect());
				list.add(bean);
			}
		}
		super.notifyDataSetChanged();
	}

	public List<ImgBean> getImgBeanList() {
		return this.advertList;
	}

	public List<APP_bean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// Example: 5 apps and 2 adverts give 7 rows; with no app list the count is 0 even if
		// adverts are set.
		if (list != null)
			return list.size() + (advertList == null ? 0 : advertList.size());
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions past the app rows map into the advert list: with 5 apps, position 6 returns
		// advertList.get(1).
		return position < list.size() ? list.get(position) : advertList
				.get(position - list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is given; otherwise the cached holder from
		// the tag is reused for either row kind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ada, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.application_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.go);
			viewHolder.size = (TextView) convertView.findViewById(R.id.app_text);
			viewHolder.checkbox = (ImageView) convertView.findViewById(R.id.back);
			viewHolder.time = (TextView) convertView.findViewById(R.id.app_time);
			viewHolder.app_url = (TextView) convertView.findViewById(R.id.app_url);
			viewHolder.app_type = (TextView) convertView.findViewById(R.id.app_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position < list.size()) {
			APP_bean app = list.get(position);
			try {
				viewHolder.icon.setImageDrawable(pManager
						.getApplicationIcon(app.getPackageName()));
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			viewHolder.app_url.setText(app.getNamePAK());
			// Only paths containing system/priv-app or system/app have a type label. Other rows
			// clear the recycled view's text.
			if(app.getNamePAK().toString().contains("system/priv-app")){
				viewHolder.app_type.setText("建议保留");
			}else if(app.getNamePAK().toString().contains("system/app")){
				viewHolder.app_type.setText("可以卸载");
			}else{
				viewHolder.app_type.setText("");
			}
			// Size is made visible again for app rows because advert rows hide it and the same
			// views are recycled between both kinds.
			viewHolder.size.setVisibility(View.VISIBLE);
			viewHolder.title.setText(app.getAppName());
			viewHolder.size.setText(app.getSize());
			// util.getTime formats the date stored on the bean, which the db conversion took from
			// the file's last-modified time.
			viewHolder.time.setText(util.getTime(app.getDate()));
			if (list.get(position).isIfSelect().trim()
					.equals("true"))
				viewHolder.checkbox.setImageResource(R.drawable.check_on);
			else
				viewHolder.checkbox.setImageResource(R.drawable.check_off);
		} else {

			ImgBean img = advertList.get(position - list.size());
			// Picasso shows loading_small until the image at the icon URL arrives, then sets it
			// into the recycled icon view.
			Picasso.with(context).load(img.getIconUrl())
			.placeholder(R.drawable.loading_small)
					.into(viewHolder.icon);
			viewHolder.title.setText(img.getTitle());
			// Advert rows reuse the checkbox view for a download button image and the time view
			// for the description.
			viewHolder.checkbox.setImageResource(R.drawable.market_btn_download_normal);
			viewHolder.size.setVisibility(View.GONE);
			viewHolder.time.setText(img.getDescription());
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, found once at inflation and stored in the row's tag; linear
	 * and disable are declared but never looked up here.
	 */
	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView size;
		ImageView checkbox;
		LinearLayout linear;
		Button disable;
		TextView app_url;
		TextView app_type;
		TextView time;
	}

}

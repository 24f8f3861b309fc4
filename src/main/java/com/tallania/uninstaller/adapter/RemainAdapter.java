/*
 * Backs a three-group expandable list. Group 0 holds APK file maps keyed "filePath", group 1 holds
 * file maps keyed "filepath" in lower case, and group 2 holds APP_bean cache entries. The lists
 * are held by reference from the caller. Delete handlers change them in place and then call
 * notifyDataSetChanged so the list redraws from the new contents. Each group header has a delete
 * button that empties the whole group, while child rows remove or act on a single entry. APK
 * deletions first remove the matching MediaStore row by path and then delete the file on disk.
 * Cache rows open the system settings page for their package.
 */
package com.tallania.uninstaller.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.uninstaller.R;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.util.CacheClearHelper;
import com.tallania.uninstaller.util.util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemainAdapter extends BaseExpandableListAdapter {
	List<Map<String, Object>> listApk;
	List<Map<String, Object>> listFile;
	List<APP_bean> listCache;
	Context context;
	ContentResolver resolver;
	PackageManager pm;
	public RemainAdapter(Context context, List<Map<String, Object>> listApk,
			List<Map<String, Object>> listFile, List<APP_bean> listCache,
			PackageManager pm,ContentResolver resolver) {

		this.context = context;
		this.listApk = listApk;
		this.listFile = listFile;
		this.listCache = listCache;
		this.pm=pm;
		this.resolver=resolver;
	}

	/**
	 * Only swaps the three list references; nothing is redrawn until notifyDataSetChanged is
	 * called.
	 */
	public void setApkList(List<Map<String, Object>> listAPK,
			List<Map<String, Object>> listFile, List<APP_bean> listCache) {
		this.listApk = listAPK;
		this.listFile = listFile;
		this.listCache = listCache;
	}

	@Override
	public int getGroupCount() {
		// Always three groups, even when a list is empty. Positions map as 0 to APK files, 1 to
		// files and 2 to cache entries.
		return 3;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any position outside 0 to 2 reports no children.
		if (groupPosition == 0) {
			return listApk.size();
		} else if (groupPosition == 1) {
			return listFile.size();
		} else if (groupPosition == 2) {
			return listCache.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is just the boxed position, because the headers take their text from
		// the lists directly.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {

			return listApk.get(childPosition);
		}
		if (groupPosition == 1) {

			return listFile.get(childPosition);
		}
		if (groupPosition == 2) {

			return listCache.get(childPosition);
		} else {
			return childPosition;
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only unique within one group; hasStableIds returning false tells the list
		// view not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup viewholder = null;
		// All three headers use the same layout, so a recycled header view can be reused for any
		// group through the holder stored in its tag.
		if (convertView == null) {
			viewholder = new ViewHolderGroup();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qq_listview_parent, null);
			convertView.setTag(viewholder);
			viewholder.name = (TextView) convertView
					.findViewById(R.id.parent_name);
			viewholder.size = (TextView) convertView
					.findViewById(R.id.parent_size);
			viewholder.delete = (TextView) convertView
					.findViewById(R.id.parent_delete);
		} else {
			viewholder = (ViewHolderGroup) convertView.getTag();
		}
		if (groupPosition == 0) {
			viewholder.name.setText("安装包清理");
			viewholder.size.setText(listApk.size() + "个");
			// The listener is attached again on every bind so that it acts on the list fields as
			// they are at click time.
			viewholder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					for (Map<String, Object> m : listApk) {
						
						// Deletes the MediaStore external-files row whose DATA column equals this
						// path, so the media index no longer lists the file, before the file
						// itself is deleted.
						resolver.delete(Uri.parse("content://media/external/file"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{m.get("filePath").toString()});
						
						File f = new File(m.get("filePath").toString());
						f.delete();
					}
					// The list is cleared after the loop because removing entries inside a
					// for-each over the same list would throw ConcurrentModificationException.
					listApk.clear();
					Toast.makeText(context, "已全部删除", Toast.LENGTH_SHORT).show();
					RemainAdapter.this.notifyDataSetChanged();
				}
			});
		} else if (groupPosition == 1) {
			viewholder.name.setText("文件夹清理");
			viewholder.size.setText(listFile.size() + "个");
			viewholder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Walks from the end so that remove(i) never shifts an entry not yet visited;
					// with three entries it removes 2, then 1, then 0.
					for (int i = listFile.size() - 1; i >= 0; i--) {
						File f = new File(listFile.get(i).get("filepath")
								.toString());
						f.delete();
						listFile.remove(i);

					}
					Toast.makeText(context, "已全部删除", Toast.LENGTH_SHORT).show();
					RemainAdapter.this.notifyDataSetChanged();
				}
			});
		} else if (groupPosition == 2) {
			viewholder.name.setText("缓存清理");
			viewholder.size.setText(listCache.size() + "个");
			viewholder.delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cache clearing runs on a worker thread, on a copy: the shown list is emptied
					// here before the redraw. Looper.prepare() is needed because a
					// Toast cannot be created on a thread without a Looper.
					final List<APP_bean> cleared = new ArrayList<APP_bean>(listCache);
					listCache.clear();
					Thread th = new Thread() {
						public void run() {
							
							CacheClearHelper.clearCache(context,
									cleared);
							Looper.prepare();
							Toast.makeText(context, "缓存已清理",
									Toast.LENGTH_SHORT).show();
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					th.start();
					// Redraws right away without waiting for the thread, since listCache is
					// already empty and the header shows 0.
					RemainAdapter.this.notifyDataSetChanged();
				}
			});
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		switch (groupPosition) {
		case 0: {
			ViewHolderAPK holder = null;
			// The three groups inflate different child layouts, so a recycled view is reused only
			// when its tag holds a holder of the matching type; otherwise a new row is inflated.
			if (convertView == null
					|| !(convertView.getTag() instanceof ViewHolderAPK)) {
				holder = new ViewHolderAPK();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.apkclear_listview_item, null);
				convertView.setTag(holder);
				holder.text = (TextView) convertView
						.findViewById(R.id.apkclear_text);
				holder.name = (TextView) convertView
						.findViewById(R.id.apkclear_name);
				holder.size = (TextView) convertView
						.findViewById(R.id.apkclear_size);
				holder.button = (TextView) convertView
						.findViewById(R.id.apkclear_button);
				holder.install = (TextView) convertView
						.findViewById(R.id.apkinstall_button);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.apkclear_icon);
			} else {
				holder = (ViewHolderAPK) convertView.getTag();
			}
			// The path is stored as the name view's tag, and the name, size and icon views are
			// passed with it to util.showUninstallAPKIcon at the end of this case.
			holder.name.setTag(listApk.get(childPosition).get("filePath").toString());
			// The listeners capture the position this row had when it was bound.
			final int index = childPosition;
			holder.text
					.setText(listApk.get(childPosition).get("filePath").toString());
			holder.text.setHeight(60);

			
			holder.button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					resolver.delete(Uri.parse("content://media/external/file"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{listApk.get(index).get("filePath").toString()});
					
					File f = new File(listApk.get(index).get("filePath").toString());
					f.delete();
					// Removing by index and then redrawing makes every later row bind again with
					// its new position.
					listApk.remove(index);
					notifyDataSetChanged();
				}
			});
			holder.install.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					File btnfile = new File(listApk.get(index).get("filePath").toString());
					Intent i = new Intent();
					// FLAG_ACTIVITY_NEW_TASK is needed because the adapter context may not be an
					// Activity, and starting an activity from a non-Activity context without it
					// throws.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setAction("android.intent.action.VIEW");
					String type = "application/vnd.android.package-archive";
					// A file: URI with the package-archive MIME type is what routes the VIEW
					// intent to the package installer.
					i.setDataAndType(Uri.fromFile(btnfile), type);
					context.startActivity(i);
				}
			});
			
			util.showUninstallAPKIcon(context,listApk.get(childPosition).get("filePath").toString(), holder.icon,holder.name,holder.size);
		}
			break;
		case 1: {
			ViewHolderFile holdFile = null;
			if (convertView == null
					|| !(convertView.getTag() instanceof ViewHolderFile)) {
				holdFile = new ViewHolderFile();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.clear_listview_item, null);
				convertView.setTag(holdFile);
				holdFile.text = (TextView) convertView
						.findViewById(R.id.clear_text);
				holdFile.EmptyFile_button = (Button) convertView
						.findViewById(R.id.clear_button);
			} else {
				holdFile = (ViewHolderFile) convertView.getTag();
			}
			holdFile.text.setText(listFile.get(childPosition).get("filepath")
					.toString());
			holdFile.text.setHeight(60);
			holdFile.text.setClickable(true);
			holdFile.text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			final int index = childPosition;
			holdFile.EmptyFile_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Group 1 entries use the lower-case "filepath" key, unlike the APK maps.
					File f = new File(listFile.get(index).get("filepath").toString());
					f.delete();
					listFile.remove(index);
					notifyDataSetChanged();
				}
			});
		}
			break;
		case 2:
			// With an empty cache list the incoming convertView is returned unchanged.
			if (listCache.size() <= 0)
				return convertView;
			ViewHolderCache viewHolder = null;
			if (convertView != null
					&& convertView.getTag() instanceof ViewHolderCache) {
				viewHolder = (ViewHolderCache) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.cache_list_item, null);
				viewHolder = new ViewHolderCache();
				viewHolder.cache_icon = (ImageView) convertView
						.findViewById(R.id.cache_icon);
				viewHolder.cache_title = (TextView) convertView
						.findViewById(R.id.cache_title);
				viewHolder.cache_clear = (Button) convertView
						.findViewById(R.id.cache_clear);
				viewHolder.cache_time = (TextView) convertView
						.findViewById(R.id.cache_time);
				viewHolder.cache_url = (TextView) convertView
						.findViewById(R.id.cache_url);
				convertView.setTag(viewHolder);
			}
			APP_bean map = listCache.get(childPosition);
			try {
				// getApplicationIcon throws NameNotFoundException when the package is not
				// installed; the icon view is then left as it was.
				viewHolder.cache_icon.setImageDrawable(pm.getApplicationIcon(map.getPackageName()));
			} catch (NameNotFoundException e1) {
				e1.printStackTrace();
			}


			@SuppressWarnings("unused")
			String namePAK = map.getNamePAK();
			final String packageName = map.getPackageName();

			viewHolder.cache_clear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// On API 9 and above this opens the application details settings page through
					// a "package:" URI; older versions take the other branch.
					if (android.os.Build.VERSION.SDK_INT >= 9) {
						Intent i = new Intent();
						i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.setData(Uri.parse("package:" + packageName));
						context.startActivity(i);
					} else {
						Intent i = new Intent();
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.setAction(Intent.ACTION_VIEW);
						i.addCategory("android.intent.category.VOICE_LAUNCH");
						i.putExtra("pkg", packageName);
						context.startActivity(i);
					}

				}
			});

			// Tapping anywhere on the row does the same as the clear button.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (android.os.Build.VERSION.SDK_INT >= 9) {
						Intent i = new Intent();
						i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.setData(Uri.parse("package:" + packageName));
						context.startActivity(i);
					} else {
						Intent i = new Intent();
						i.addCategory(Intent.CATEGORY_DEFAULT);
						i.setAction(Intent.ACTION_VIEW);
						i.addCategory("android.intent.category.VOICE_LAUNCH");
						i.putExtra("pkg", packageName);
						context.startActivity(i);
					}

				}
			});
			viewHolder.cache_title.setText(map.getAppName());
			// The byte count is formatted by FormetFileSize and shown in the view named
			// cache_time.
			viewHolder.cache_time.setText(FormetFileSize(map.getSize()));
			// The flag is trimmed and matched by containment, so any value that contains "true"
			// marks a system app.
			if (listCache.get(childPosition).getIfSystemAPP().trim()
					.contains("true")) {
				viewHolder.cache_url.setText("系统应用");
				viewHolder.cache_url.setTextColor(context.getResources().getColor(R.color.orange));
			} else {
				viewHolder.cache_url.setText("第三方应用");
				viewHolder.cache_url.setTextColor(context.getResources().getColor(R.color.black_textcolor));
			}
			break;
		}
		return convertView;
	}

	class ViewHolderGroup {
		TextView name;
		TextView size;
		TextView delete;
	}

	class ViewHolderAPK {
		TextView text;
		TextView name;
		TextView size;
		TextView button;
		TextView install;
		ImageView icon;
	}

	class ViewHolderFile {
		TextView text;
		Button EmptyFile_button;

	}

	class ViewHolderCache {
		TextView cache_text;
		ImageView cache_icon;
		TextView cache_title;
		Button cache_clear;
		TextView cache_time;
		TextView cache_url;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * The thresholds are 1024, 1024² and 1024³, and each branch divides by the previous power. The
	 * pattern "#.00" always gives two decimals and drops a leading zero: 1536 becomes 1.5 and
	 * prints as "1.50K", while 0.5 prints as ".50B".
	 */
	public String FormetFileSize(float fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format(fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format(fileS / 1024.0) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format(fileS / 1048576.0) + "M";
		} else {
			fileSizeString = df.format(fileS / 1073741824.0) + "G";
		}
		return fileSizeString;
	}

}

/*
 * Supplies grid cells for RootAdvert, each showing an ImgBean title and an image. AsyncImageTask
 * loads the image using the external-storage folder the constructor creates. Inflated cells are
 * reused through a holder stored in the view tag. Entries are read from whatever list setList last
 * supplied.
 */
package com.tallania.root;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.advertising.util.AsyncImageTask;
import com.tallania.advertising.util.ImgBean;
import com.tallania.uninstaller.R;

import java.io.File;
import java.util.List;

public class Root_adapter extends BaseAdapter {
	private Context context;
	private List<ImgBean> list;
	private File f;
	/**
	 * This external-storage folder is passed to every AsyncImageTask as f.
	 */
	private String path=Environment.getExternalStorageDirectory().getPath().toString()+"/quyu" +"/img";
	
	public Root_adapter(Context context,List<ImgBean> list)
	{
		this.context=context;
		this.list=list;
		f = new File(path);
		// Missing parent folders are created too, once per adapter instance.
		if (!f.exists()) {
			f.mkdirs();
		}
	}
	
	/**
	 * Only the reference is replaced. Callers must call notifyDataSetChanged afterwards, as
	 * RootAdvert's handler does.
	 */
	public void setList(List<ImgBean> list)
	{
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ImgBean. RootAdvert's click listener reads listBean
		// directly instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder=null;
		// Inflation and view lookup happen only for new cells; recycled cells get their holder
		// back from the tag.
		if(convertView==null)
		{
			holder=new viewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.root_item, null);
			holder.image=(ImageView) convertView.findViewById(R.id.root_image);
			holder.text=(TextView) convertView.findViewById(R.id.root_text);
			convertView.setTag(holder);
		}else
		{
			holder=(viewHolder) convertView.getTag();
		}
		// A new task starts on every bind, recycled cells included, with the entry's img as its
		// argument.
		AsyncImageTask asyncImageTask=new AsyncImageTask(holder.image, f);
		asyncImageTask.execute(list.get(position).getImg());
		holder.text.setText(list.get(position).getTitle());
		return convertView;
		
	}
	class viewHolder
	{
		ImageView image;
		TextView text;
	}
}

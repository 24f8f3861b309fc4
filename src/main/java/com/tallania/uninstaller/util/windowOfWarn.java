/*
 * Popup window built from a layout the caller supplies, sized to its content and focusable, and
 * shown at an offset from the top-left of a parent view's window.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallania.uninstaller.R;

public class windowOfWarn extends PopupWindow {
	int layout;
	private Context context;
	private TextView name_sort;
	private TextView zip_name;
	private TextView size_sort;
	private TextView time_sort;
	private TextView default_sort;
	
	public windowOfWarn(Context context,int layoutId) {
		super(context);
		this.context = context;
		View v = LayoutInflater.from(context).inflate(layoutId, null);
		
		setContentView(v);
		setFocusable(true);
		// A background drawable is set so the focusable popup can be dismissed by touching outside
		// it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Kept so show can compare it with R.layout.pop_ofsort.
		layout = layoutId;
	}
	public void setTitle(String s) {
		zip_name.setText(s);
	}
	
	public void show(View parent,int x,int y) {
		if (layout == R.layout.pop_ofsort) {
			// x and y are offsets from the window's top-left corner.
			showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
		} else {
			showAtLocation(parent, Gravity.TOP | Gravity.LEFT , x, y);
		}
	}
	
	public void dismissThis() {
		this.dismiss();
	}
	
	
}

/*
 * Settings screen for dustbin cleanup and related switches. findid binds the views and paints each
 * of three toggle icons from the value stored through Contact. It also wires a seek bar that picks
 * a big-file size. The public click handlers each flip one stored switch and then repaint its
 * icon, so the stored value and the icon stay in step. The size is shown in the text view while
 * the bar is dragged, and it is written back only when the drag ends, by parsing that text.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

public class DustbinClearSetActivity extends Activity {
	/************************************ 垃圾箱清理的控件 ***********************************/
	private SeekBar seekbar;

	/**
	 * Shows the chosen big-file size. The seek-bar listener also reads the value back from this
	 * text when it saves.
	 */
	private TextView dusbinClearSet_edit;

	/************************************ 设置界面的控件 ***********************************/
	private ImageView dusSet_notification;

	private ImageView dusSet_uninstall;

	private ImageView dusSet_youhua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.setStatus(DustbinClearSetActivity.this);
		setContentView(R.layout.activity_dustbinclearset);
		findid();
	}

	/**
	 * Must run after setContentView, because every lookup here reads the inflated layout. Each
	 * icon reflects the stored switch at the moment the screen opens.
	 */
	public void findid() {
		/************************************ 垃圾箱清理的控件 ***********************************/
		seekbar = (SeekBar) findViewById(R.id.dusbinClearSet_SeekBar);
		dusSet_notification = (ImageView) findViewById(R.id.dusSet_notification);
		dusSet_uninstall = (ImageView) findViewById(R.id.dusSet_uninstall);
		dusSet_youhua = (ImageView) findViewById(R.id.dusSet_youhua);
		dusbinClearSet_edit = (TextView) findViewById(R.id.dusbinClearSet_edit);

		if (Contact.getNotificationSwitch(DustbinClearSetActivity.this)) {
			dusSet_notification.setImageResource(R.drawable.switch_on);
		} else {
			dusSet_notification.setImageResource(R.drawable.switch_off);
		}

		if (Contact.getUninstallWarnSwitch(DustbinClearSetActivity.this)) {
			dusSet_uninstall.setImageResource(R.drawable.switch_on);
		} else {
			dusSet_uninstall.setImageResource(R.drawable.switch_off);
		}
		
		if (Contact.getJiasuWarnSwitch(DustbinClearSetActivity.this)) {
			dusSet_youhua.setImageResource(R.drawable.switch_on);
		} else {
			dusSet_youhua.setImageResource(R.drawable.switch_off);
		}

		// the seek bar starts at 0 while the size starts at 10
		seekbar.setProgress(Contact.getBigfileSize(DustbinClearSetActivity.this) - 10);
		// Progress is offset by 10 from the size, so a stored size of 25 sets progress 15 and this
		// label shows 25 again.
		dusbinClearSet_edit.setText((seekbar.getProgress() + 10) + "");
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saves by parsing the label rather than the progress, so the label must already
				// hold progress plus 10 from onProgressChanged. For progress 0 this stores 10.
				Contact.setBigfileSize(DustbinClearSetActivity.this,
						Integer.parseInt(dusbinClearSet_edit.getText().toString()));
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Runs on every change during a drag, keeping the label equal to progress plus 10.
				dusbinClearSet_edit.setText((progress + 10) + "");
				
			}
		});

	}

	public void back(View v) {
		finish();
	}

	/************************************ 设置界面的控件点击事件 ***********************************/
	public void dusSet_notification(View v) {
		// Records an analytics event, then toggles. Turning off also cancels the notification
		// through util; turning on shows it again after the stored flag and the icon are updated.
		MobclickAgent.onEvent(this, "dusSet_notification");
		if (Contact.getNotificationSwitch(DustbinClearSetActivity.this)) {
			Contact.setNotificationSwitch(DustbinClearSetActivity.this, false);
			util.cancelNotification(DustbinClearSetActivity.this);
			dusSet_notification.setImageResource(R.drawable.switch_off);
		} else {
			Contact.setNotificationSwitch(DustbinClearSetActivity.this, true);
			dusSet_notification.setImageResource(R.drawable.switch_on);
			util.changzhu_showNotification(DustbinClearSetActivity.this);
		}
	}

	public void dusSet_uninstall(View v) {
		MobclickAgent.onEvent(this, "dusSet_uninstall");
		// Same toggle pattern for the uninstall-warning switch. The Log lines only trace the
		// direction of the change.
		if (Contact.getUninstallWarnSwitch(DustbinClearSetActivity.this)) {
			Log.e("true", "gaicheng false");
			Contact.setUninstallWarnSwitch(DustbinClearSetActivity.this, false);
			dusSet_uninstall.setImageResource(R.drawable.switch_off);
		} else {
			Log.e("false", "gaicheng true");
			Contact.setUninstallWarnSwitch(DustbinClearSetActivity.this, true);
			dusSet_uninstall.setImageResource(R.drawable.switch_on);
		}
	}

	public void dusSet_youhua(View v) {
		MobclickAgent.onEvent(this, "dusSet_youhua");
		// Same toggle pattern for the switch read by getJiasuWarnSwitch, shown by the
		// dusSet_youhua icon.
		if (Contact.getJiasuWarnSwitch(DustbinClearSetActivity.this)) {
			Contact.setJiasuWarnSwitch(DustbinClearSetActivity.this, false);
			dusSet_youhua.setImageResource(R.drawable.switch_off);
		} else {
			Contact.setJiasuWarnSwitch(DustbinClearSetActivity.this, true);
			dusSet_youhua.setImageResource(R.drawable.switch_on);
		}
	}

	public void dusSet_jiasu_wkg(View v) {
		MobclickAgent.onEvent(DustbinClearSetActivity.this, "SetActivity_whitepkg");
		// Opens the whitelist screen JIasu_whitepkg without passing any extras.
		Intent i = new Intent(DustbinClearSetActivity.this, JIasu_whitepkg.class);
		startActivity(i);
	}

}

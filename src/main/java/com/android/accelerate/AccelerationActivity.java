/*
 * Shows non-system launcher apps that hold the boot-completed permission, each with a button to
 * force-stop it or mark it restored. onCreate binds the list view, then loads the app maps from
 * Utils.getApps into AdapterAcceleration on the main thread. back_onclick just closes the screen.
 */
package com.android.accelerate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.tallania.uninstaller.R;

import java.util.List;
import java.util.Map;

public class AccelerationActivity extends Activity {
	ListView acceleration_listview;
	List<Map<String, Object>> list;
	AdapterAcceleration adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceleration);
		findId();
		getData();

	}

	/*
	 * * 获取控件id
	 */
	private void findId() {
		acceleration_listview = (ListView) findViewById(R.id.acceleration_listivew);

	}

	private void getData() {
		list = Utils.getApps(this, getPackageManager());
		adapter = new AdapterAcceleration(this, list);
		acceleration_listview.setAdapter(adapter);

	}

	public void back_onclick(View v) {
		finish();

	}
}

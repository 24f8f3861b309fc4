/*
 * Shows a dialog-style screen about an app's uninstall, or, when started with a "quyuTempActivity"
 * extra naming the quick lock-screen action, locks the screen without showing anything and closes.
 * onCreate picks the branch from that extra, and onResume checks the same extra again, because
 * message is only found when the dialog layout was loaded. The OK button opens Introductory_page
 * and cancel just closes.
 */
package com.tallania.uninstaller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tallania.uninstaller.util.util;
import com.umeng.analytics.MobclickAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TempActivity extends Activity {
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

       Log.e("ffsdf", "getIntent().getStringExtra(quyuTempActivity)"+getIntent().getStringExtra("quyuTempActivity"));
       if(getIntent().getStringExtra("quyuTempActivity")==null) {
           setTheme(android.R.style.DeviceDefault_Light_ButtonBar_AlertDialog);
           setContentView(R.layout.activity_temp);
           message = (TextView) findViewById(R.id.temp_text);
           // Touches outside the dialog are ignored, so it closes only through a button.
           setFinishOnTouchOutside(false);
       }
          else if(getIntent().getStringExtra("quyuTempActivity").contains("com.tallania.uninstaller.notification.suoping")){//如果是快速锁屏 ，在这里处理
           setTheme(android.R.style.Theme_Translucent_NoTitleBar);
           MobclickAgent.onEvent(this, "notification_suoping");//按钮点击事件友盟统计
           //跳转到设备管理器界面
           if(!util.isActiveManager(this)){
               Log.e("打开设备管理器界面",""+"打开设备管理器界面"+util.isActiveManager(this));
               util.activeManager(this);
           }else{
               Log.e("suoping","suoping");
               util.suoping(this);
           }
               finish();
       }
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

       // The lock-screen path never sets message, so it must skip this block.
       if(getIntent().getStringExtra("quyuTempActivity")==null) {//如果不是快速锁屏   在这里执行
           String lable = getIntent().getStringExtra("pkglable");
           Log.e("卸载输出提示", "lable:" + lable);
           if (getIntent() != null && lable != null) {
               String str = this.getResources().getString(R.string.temptext);
               // The label is put into the temptext format string.
               str = String.format(str, lable);
               message.setText(str);
           } else {
               message.setText(this.getResources().getString(R.string.temptextnull));
           }
       }
	}

	public void temp_cancel(View view){


       finish();
	}

	public void temp_ok(View view){
       Intent intent= new Intent(this, Introductory_page.class);
       // Introductory_page gets startFlag true and targetFlag 1.
       intent.putExtra("startFlag",true);
       intent.putExtra("targetFlag",1);
       startActivity(intent);

       finish();
	}

    public void tempOnClick(View view){


    }
     /**
      * Copies the "clear" asset to path in 1444-byte chunks. Errors are printed, not thrown, and
      * each stream is closed only if it was opened.
      */
     public void copyFile(Context context,String path) {
     InputStream myInput = null;
     FileOutputStream myOutput = null;
     try {
     myInput = context.getAssets().open("clear");
     myOutput = new FileOutputStream(path);

     byte[] buffer = new byte[1444];
     int bytesum = 0;
             int byteread = 0;
     // The last read may fill only part of the buffer, so only byteread bytes are written.
     while ((byteread = myInput.read(buffer))!=-1) {
     bytesum += byteread; //字节数 文件大小
     System.out.println(bytesum);
     myOutput.write(buffer, 0, byteread);
     }
             myOutput.flush();
	     Log.e("ss","fuzhiwancheng");

     } catch (Exception e) {
     System.out.println("复制单个文件操作出错");
     e.printStackTrace();

     }finally {
     try {
     if (myInput != null) {
     myInput.close();
     }
     if (myOutput != null) {
     myOutput.close();
     }
     } catch (IOException e) {
     e.printStackTrace();
     }
     }
     }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
}

/*
 * Handles touches on a row's recycle button. On a press, an installed task's download is deleted
 * at once; for any other state a non-cancelable confirmation dialog is shown, and its two buttons
 * get listeners built from this object. The adapter's recycling flag blocks further presses while
 * set, and here it is cleared only after the direct delete.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.assistant.download.AppStatusManager.AppStatus;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class RecycleTouchListener implements View.OnTouchListener {
   private DownloadInfo task;
   final DownloadCenterAdapter adapter;
   RecycleTouchListener(DownloadCenterAdapter adapter, DownloadInfo task) {
      this.adapter = adapter;
      this.task = task;
      if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }
   }
   
   /**
    * Deletes through DownloadProxy by the task's downloadId; called directly here for installed
    * tasks.
    */
   final void deleteTask() {
      LogUtil.log("DownloadCenter", ">>Delete Task");
      DownloadProxy.getInstance().deleteDownload(task.downloadId);
   }

   @Override
   public final boolean onTouch(View view, MotionEvent ev) {
      // Acts only on ACTION_DOWN and always returns false, so the touch is not consumed and the
      // view's own handling still runs.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
         LogUtil.log("DownloadCenter", ">>Recycle Click");
         if (!this.adapter.recycling){
            // The state is read at the moment of the press, not when the listener was made.
            final AppStatus state = task.state;
            this.adapter.recycling = true;
            if(state !=AppStatus.INSTALLED){
               LogUtil.log("DownloadCenter", ">>Bulid AlertDialog");
               AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context)
                .setTitle("提示")
                .setMessage("确认删除？")
                .setPositiveButton("取消", new CancelClickListener(this))
               .setNegativeButton("确认", new ConfirmClickListener(this))
               .setCancelable(false);
                
                builder.show();
            }else{
               deleteTask();
               this.adapter.recycling = false;
            }   
            // Asks the list to redraw after the press, whether or not a dialog was opened.
            adapter.listView.invalidate();
            LogUtil.log("DownloadCenter", "RecycleButton MotionEvent.ACTION_DOWN");
         }else{
            LogUtil.log("DownloadCenter", ">>Recycle Clicked");
         }
      }
      return false;
   }
}

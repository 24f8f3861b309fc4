/*
 * Runs the download center's deferred refresh. On message 2 it tells the adapter its data changed
 * and re-expands every group, and it ignores other messages. DownloadCenterView posts message 2
 * after each UI event and keeps at most one queued.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class RefreshHandler extends Handler {
   private DownloadCenterView downloadCenter;

   /**
    * Handler's no-argument constructor binds to the calling thread's Looper, so handleMessage runs
    * on the thread that created the DownloadCenterView.
    */
   RefreshHandler(DownloadCenterView downloadCenter) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.downloadCenter = downloadCenter;
   }

   @Override
   public final void handleMessage(Message message) {
      switch(message.what) {
      case 2:
         LogUtil.log("DownloadCenter", ">>REFRESH_DATA:");
         // A screen whose list layout did not load has no adapter to refresh.
         if(this.downloadCenter.adapter != null) {
            this.downloadCenter.adapter.notifyDataSetChanged();
         }
         this.downloadCenter.expandAllGroups();
         break;
      default:
         break;
      }
   }
}

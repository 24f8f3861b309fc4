/*
 * Forwards a click to the stored activity's onBackPressed. DownloadCenterItem.createBackBar
 * attaches it to the back bar's button, and a null activity makes the click do nothing.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.app.Activity;
import android.view.View;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class BackButtonListener implements View.OnClickListener {
   private Activity activity;

   BackButtonListener(Activity activity) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      if(this.activity != null) {
         this.activity.onBackPressed();
      }

   }
}

/*
 * Group click listener for the download center list that reports every click as handled, so a
 * click never toggles a group's expanded state.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class NoCollapseGroupClickListener implements ExpandableListView.OnGroupClickListener {
   private DownloadCenterView downloadCenter;

   NoCollapseGroupClickListener(DownloadCenterView downloadCenter) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.downloadCenter = downloadCenter;
   }

   // Consumes every group click so the groups are never collapsed.
   @Override
   public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
      // Returning true stops ExpandableListView's default expand or collapse;
      // DownloadCenterView.expandAllGroups opens the groups instead.
      return true;
   }
}

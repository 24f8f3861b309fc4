/*
 * Builds the download center's row, group header and back bar views from layout files through
 * PhotonViewLoader, and is the base type for download entries that receive downloader callbacks.
 * Each factory method loads one layout, finds child views by id in the parser's idViewMap and puts
 * them in a holder object. It returns null when the layout or its root view did not load. The back
 * bar's button gets a BackButtonListener, so a click calls the activity's onBackPressed, and
 * subclasses supply getInstallInfo and override only the callbacks they need.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.assistant.component.DownloadButton;
import com.tencent.assistant.component.txscrollview.IconImageView;
import com.tencent.assistant.install.InstallInfo;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.halley.downloader.DownloaderTask;
import com.tencent.halley.downloader.DownloaderTaskListener;
import com.tencent.photon.PhotonViewLoader;
import com.tencent.photon.param.ListItemParam;
import com.tencent.photon.param.RelativeLayoutParam;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Holds a name, a start time and a length, and implements every DownloaderTaskListener callback as
 * a no-op.
 */
public abstract class DownloadCenterItem implements DownloaderTaskListener {
   public String name;
   public long startTime;
   public long length;

   public DownloadCenterItem() {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

   }

   /**
    * Stores the three values as given, with no checks; the no-argument constructor leaves name
    * null and both numbers zero.
    */
   public DownloadCenterItem(String name, long startTime, long length) {
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.name = name;
      this.length = length;
      this.startTime = startTime;
   }

   @Override
   public void onTasksChanged() {
   }

   @Override
   public void onTaskPending(DownloaderTask task) {
   }

   @Override
   public void onTaskStarted(DownloaderTask task) {
   }

   @Override
   public void onTaskProgress(DownloaderTask task) {
   }

   @Override
   public void onTaskPaused(DownloaderTask task) {
   }

   @Override
   public void onTaskFinished(DownloaderTask task) {
   }

   public abstract InstallInfo getInstallInfo();

   /**
    * Returns null only when the layout or its root view did not load. If a lookup throws, for
    * example when an id has no entry and get returns null, the stack trace is printed and the
    * partly filled holder is still returned, with that field and every later one null. The method
    * is synchronized on the class, so two calls of it never run at the same time.
    */
   public static synchronized ItemViewHolder createItemView(Context context, View view) {
      DownloadCenterItem.ItemViewHolder holder = new DownloadCenterItem.ItemViewHolder();
      IPhotonView photonView = new PhotonViewLoader().loadView(context, "superapp/appwall/downloadcenter_item.xml", new ListItemParam(context));
      if(photonView != null && photonView.getView() != null) {
         try {
            holder.itemView = photonView.getView();
            holder.titleText = (TextView)photonView.getParser().idViewMap.get("title").getView();
            holder.iconView = (IconImageView)photonView.getParser().idViewMap.get("icon").getView();
            holder.recycleButton = (ImageButton)photonView.getParser().idViewMap.get("recycle").getView();
            holder.stateView = (TextView)photonView.getParser().idViewMap.get("state").getView();
            holder.progressText = (TextView)photonView.getParser().idViewMap.get("progresstext").getView();
            holder.dateView = (TextView)photonView.getParser().idViewMap.get("date").getView();
            holder.downloadButton = (DownloadButton)photonView.getParser().idViewMap.get("download").getView();
            holder.progressBar = (ProgressBar)photonView.getParser().idViewMap.get("progress").getView();
            photonView.getParser().idViewMap.get("line").getView();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         holder = null;
      }

      return holder;
   }

   /**
    * Works the same way for a group header: null when the layout did not load, and a failed lookup
    * leaves titleView null but still returns the holder.
    */
   public static DownloadCenterItem.GroupViewHolder createGroupView(Context context) {
      DownloadCenterItem.GroupViewHolder holder = new DownloadCenterItem.GroupViewHolder();
      IPhotonView photonView = new PhotonViewLoader().loadView(context, "superapp/appwall/downloadcenter_group.xml", new ListItemParam(context));
      if(photonView != null && photonView.getView() != null) {
         try {
            holder.container = (RelativeLayout)photonView.getView();
            holder.titleView = (TextView)photonView.getParser().idViewMap.get("title").getView();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         holder = null;
      }

      return holder;
   }

   /**
    * The button sits inside the nested "backbar" view, so its id is looked up in that view's own
    * parser. If that lookup or the cast fails, the trace is printed and the bar is still returned,
    * with no click listener.
    */
   public static RelativeLayout createBackBar(Context context, Activity activity) {
      IPhotonView photonView = new PhotonViewLoader().loadView(context, "superapp/appwall/downloadcenter_backbar.xml", new RelativeLayoutParam(context));
      RelativeLayout backBar;
      if(photonView != null && photonView.getView() != null) {
         try {
            ((ImageButton)photonView.getParser().idViewMap.get("backbar").getParser().idViewMap.get("backbtn").getView()).setOnClickListener(new BackButtonListener(activity));
         } catch (Exception e) {
            e.printStackTrace();
         }

         backBar = (RelativeLayout)photonView.getView();
      } else {
         backBar = null;
      }

      return backBar;
   }

   /**
    * Views of a group header row; both stay null until createGroupView fills them.
    */
   public static final class GroupViewHolder {
      public RelativeLayout container;
      public TextView titleView;

      public GroupViewHolder() {
         if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
         }

      }
   }

   /**
    * Views of one download row, filled by createItemView in the order title, icon, recycle, state,
    * progress text, date, download, progress.
    */
   public static final class ItemViewHolder {
      public View itemView;
      public IconImageView iconView;
      public TextView titleText;
      public TextView stateView;
      public TextView progressText;
      public ProgressBar progressBar;
      public TextView dateView;
      public DownloadButton downloadButton;
      public ImageButton recycleButton;

      public ItemViewHolder() {
         if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
         }

      }
   }
}

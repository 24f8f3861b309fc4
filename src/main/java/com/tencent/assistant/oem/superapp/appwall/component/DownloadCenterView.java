/*
 * Shows the download center screen: a pull-refresh expandable list of download tasks backed by a
 * DownloadCenterAdapter, an optional empty view and a back bar, all loaded from layout files. The
 * constructor builds these views and subscribes this view to download and install UI events on the
 * global event controller. handleUIEvent passes each event's task to the adapter, then posts a
 * refresh message to RefreshHandler, which notifies the adapter and re-expands all groups. Groups
 * stay open because NoCollapseGroupClickListener consumes group clicks and each update calls
 * expandAllGroups.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.assistant.component.content.BaseContentView;
import com.tencent.assistant.component.txscrollview.PullRefreshExpandableListView;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.LocalApkInfo;
import com.tencent.assistant.oem.superapp.appwall.adapter.DownloadCenterAdapter;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.st.StatConstants;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.st.model.StatInfo;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.photon.PhotonViewLoader;
import com.tencent.photon.param.RelativeLayoutParam;
import com.tencent.photon.view.IPhotonView;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class DownloadCenterView extends BaseContentView implements UIEventListener {
   /**
    * Created with Handler's no-argument constructor, so it runs the deferred refresh on the thread
    * that built this view.
    */
   private Handler refreshHandler;
   private PullRefreshExpandableListView listView;
   /**
    * Package-private so RefreshHandler can reach it. It stays null when the list layout did not
    * load, and each place that uses it checks for that.
    */
   DownloadCenterAdapter adapter;

   public DownloadCenterView(Context context, Activity activity) {
      super(context, activity);
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.refreshHandler = new RefreshHandler(this);
      this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      // Its child views take focus before it does.
      this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      this.setFocusable(false);
      LogUtil.log("DownloadCenter", ">>initListView");
      IPhotonView listPhotonView = new PhotonViewLoader().loadView(this.getContext(), "superapp/appwall/downloadcenter_listview.xml", new RelativeLayoutParam(this.getContext()));
      // When the list layout does not load, no child is added and adapter stays null, but the
      // event listeners below are still registered.
      if(listPhotonView != null) {
         this.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
         this.listView = (PullRefreshExpandableListView)listPhotonView.getView();
         // After the cast above, this test fails only for a null view; a view of another type
         // would already have thrown.
         if(this.listView instanceof PullRefreshExpandableListView) {
            this.listView.setRefreshListViewListener(null);
            this.listView.setOnGroupClickListener(new NoCollapseGroupClickListener(this));
            Context emptyContext = this.getContext();
            IPhotonView emptyPhotonView = new PhotonViewLoader().loadView(emptyContext, "superapp/appwall/downloadcenter_emptyview.xml", new RelativeLayoutParam(emptyContext));
            RelativeLayout emptyView;
            if(emptyPhotonView == null) {
               emptyView = null;
            } else {
               emptyView = (RelativeLayout)emptyPhotonView.getView();
            }

            this.adapter = new DownloadCenterAdapter(this.getContext(), this.listView, emptyView);
            this.listView.setAdapter(this.adapter);
            // The list is added with the layout params its own layout file declared.
            this.addView(this.listView, listPhotonView.getParser().layoutParamsBuilder.build());
            // A layout that did not load gives no empty view, and none is added.
            if(emptyView != null) {
               this.addView(emptyView);
            }
            // Added last so that, in this RelativeLayout, the back bar is drawn above the list and
            // the empty view. A bar whose layout did not load is null and is not added.
            RelativeLayout backBar = DownloadCenterItem.createBackBar(this.getContext(), this.activity);
            if(backBar != null) {
               this.addView(backBar);
            }
         }
      }

      this.expandAllGroups();
      // Registers for twelve event ids, 1002 through 1013, each delivered to handleUIEvent.
      GlobalManager.self().getEventController().addUIEventListener(1002, this);
      GlobalManager.self().getEventController().addUIEventListener(1003, this);
      GlobalManager.self().getEventController().addUIEventListener(1004, this);
      GlobalManager.self().getEventController().addUIEventListener(1005, this);
      GlobalManager.self().getEventController().addUIEventListener(1006, this);
      GlobalManager.self().getEventController().addUIEventListener(1007, this);
      GlobalManager.self().getEventController().addUIEventListener(1008, this);
      GlobalManager.self().getEventController().addUIEventListener(1010, this);
      GlobalManager.self().getEventController().addUIEventListener(1011, this);
      GlobalManager.self().getEventController().addUIEventListener(1009, this);
      GlobalManager.self().getEventController().addUIEventListener(1012, this);
      GlobalManager.self().getEventController().addUIEventListener(1013, this);
   }

   /**
    * Ignores a null message. Otherwise the first switch only picks a name for the log line and the
    * second one acts. Events 1002 to 1008, 1010 and 1011 carry a DownloadInfo that updates its
    * task, 1009 removes the task, and 1012 carries a LocalApkInfo whose package and version code
    * select the task to update. Event 1013 has no case, so it logs an empty name and, like every
    * other non-null message, only schedules a refresh.
    */
   @Override
   public final void handleUIEvent(Message message) {
      if(message != null) {
         String eventName = "";
         switch(message.what) {
         case 1002:
            eventName = "UI_EVENT_APP_DOWNLOAD_START";
            break;
         case 1003:
            eventName = "UI_EVENT_APP_DOWNLOAD_DOWNLOADING";
            break;
         case 1004:
            eventName = "UI_EVENT_APP_DOWNLOAD_DOWNLOADING_START";
            break;
         case 1005:
            eventName = "UI_EVENT_APP_DOWNLOAD_PAUSE";
            break;
         case 1006:
            eventName = "UI_EVENT_APP_DOWNLOAD_SUCC";
            break;
         case 1007:
            eventName = "UI_EVENT_APP_DOWNLOAD_FAIL";
            break;
         case 1008:
            eventName = "UI_EVENT_APP_DOWNLOAD_QUEUING";
            break;
         case 1009:
            eventName = "UI_EVENT_APP_DOWNLOAD_DELETE";
            break;
         case 1010:
            eventName = "UI_EVENT_APP_DOWNLOAD_COMPLETE";
            break;
         case 1011:
            eventName = "UI_EVENT_APP_DOWNLOAD_CONTINUE";
            break;
         case 1012:
            eventName = "UI_EVENT_APP_INSTALL_SUCCESS";
            break;
         default:
            break;
         }

         LogUtil.log("DownloadCenter", ">>handleUIEvent:" + eventName);
         switch(message.what) {
         case 1002:
         case 1003:
         case 1004:
         case 1005:
         case 1006:
         case 1007:
         case 1008:
         case 1010:
         case 1011:
            this.updateAdapter((DownloadInfo)message.obj);
            break;
         case 1009:
            DownloadInfo deletedTask = (DownloadInfo)message.obj;
            if(this.adapter != null) {
               this.adapter.removeTask(deletedTask);
            }
            break;
         case 1012:
            LocalApkInfo installedApp = (LocalApkInfo)message.obj;
            if(installedApp != null) {
               // A null result from the lookup is ignored by updateAdapter.
               this.updateAdapter(DownloadProxy.getInstance().findTaskByPackageAndVersion(installedApp.packageName, installedApp.versionCode));
            }
            break;
         default:
            break;
         }

         // Removing pending messages with what 2 before sending keeps at most one refresh queued,
         // so ten events handled before the handler runs give a single refresh. The new message is
         // not in the queue yet, so the removal does not drop it.
         Message refreshMessage = this.refreshHandler.obtainMessage();
         refreshMessage.what = 2;
         this.refreshHandler.removeMessages(2);
         this.refreshHandler.sendMessage(refreshMessage);
      }

   }

   /**
    * Skips a null task, a task of type 3 and a screen with no adapter. Otherwise it hands the task
    * to the adapter and re-expands the groups at once, before the deferred refresh runs.
    */
   private void updateAdapter(DownloadInfo downloadInfo) {
      if(this.adapter != null && downloadInfo != null && downloadInfo.type != 3) {
         LogUtil.log("DownloadCenter", ">>updateAdapter:" + downloadInfo.apkUrl + ":" + downloadInfo.state.toString());
         this.adapter.onTaskUpdated(downloadInfo);
         this.expandAllGroups();
      }

   }

   /**
    * Expands every group the adapter currently reports, so groups added by a change are shown
    * open. Without an adapter (the list layout did not load) there is nothing to expand.
    */
   final void expandAllGroups() {
      if(this.adapter == null) {
         return;
      }
      // getGroupCount is read again on each pass, and expanding a group that is already open
      // leaves it unchanged.
      for(int groupIndex = 0; groupIndex < this.adapter.getGroupCount(); ++groupIndex) {
         this.listView.expandGroup(groupIndex);
      }

   }

   /**
    * Sends one statistics record whose scene and source scene are the SCENE_ID and SOURCE_SCENE_ID
    * constants.
    */
   @Override
   public final void reportStatistics() {
      StatInfo statInfo = new StatInfo();
      statInfo.scene = StatConstants.SCENE_ID;
      statInfo.sourceScene = StatConstants.SOURCE_SCENE_ID;
      StatReporter.getInstance().report(statInfo, 0);
   }
}

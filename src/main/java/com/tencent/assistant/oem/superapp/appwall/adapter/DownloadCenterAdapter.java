/*
 * Shows download tasks in an expandable list with two groups: tasks still in progress (type 0) and
 * finished ones (type 1). The constructor loads tasks from DownloadProxy and builds one bound row
 * view holder per task up front. refreshView rebuilds groupTypes so only non-empty groups get a
 * position, and swaps the list for the empty view when both groups are empty. onTaskUpdated and
 * removeItem move, replace or drop a task's row by package name and then call refreshView. The
 * group and child getters map a position through groupTypes to the matching list, and bindRowAt
 * fills a row and reports its exposure once per package and slot.
 */
package com.tencent.assistant.oem.superapp.appwall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.assistant.component.DownloadButton;
import com.tencent.assistant.component.txscrollview.NetworkImageView;
import com.tencent.assistant.download.AppStatusManager.AppStatus;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.st.StConst;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.st.model.StatInfo;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.assistant.utils.TimeUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Row views are created once per task and kept in GroupItem, so getChildView returns the stored
 * view and does not reuse convertView.
 */
public final class DownloadCenterAdapter extends BaseExpandableListAdapter {
   public View listView;
   Context context;
   private View emptyView;
   /**
    * RecycleTouchListener sets this while a delete is being handled; while it is true, further
    * recycle presses only log.
    */
   volatile boolean recycling = false;
   /**
    * Rows of unfinished tasks; new rows go in at index 0, so the newest is on top.
    */
   private volatile ArrayList<GroupItem> downloadingItems = new ArrayList<>();
   private volatile ArrayList<GroupItem> downloadedItems = new ArrayList<>();
   /**
    * Group type for each visible group position, 0 for downloading and 1 for downloaded;
    * refreshView rebuilds it.
    */
   private volatile ArrayList<Integer> groupTypes = new ArrayList<>();
   private StatReporter statReporter = StatReporter.getInstance();
   /**
    * Package name plus slot id of each row exposure already reported, so a redraw reports none.
    */
   private HashSet<String> reportedSlots = new HashSet<>();

   /**
    * listView must be non-null whenever emptyView is given, because refreshView calls
    * setVisibility on it; loading here means the adapter starts with data and the right
    * visibility.
    */
   public DownloadCenterAdapter(Context context, View listView, View emptyView) {
      if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }
      this.listView = listView;
      this.context = context;
      this.emptyView = emptyView;
      loadTasks();
      refreshView();
   }

   /**
    * Tries both groups because the caller need not know where the task sits; task must be
    * non-null, since the log line reads task.appUrl and task.state before RemoveFromGroup checks
    * for null.
    */
   public final synchronized void removeItem(DownloadInfo task) {
      LogUtil.log("DownloadCenter", ">>removeItem:" + task.appUrl + ":" + task.state.toString());
      RemoveFromGroup(0, task);
      RemoveFromGroup(1, task);
      refreshView();
   }

   /**
    * Matches by package name ignoring case and removes only the first match; a package with no row
    * leaves the list unchanged.
    */
   private void RemoveFromGroup(int type, DownloadInfo task) {
      if (task == null) {
         return;
      }
      if (type == 0) {
         for(int i = 0; i < this.downloadingItems.size(); ++i) {
            if (this.downloadingItems.get(i).task.packageName.compareToIgnoreCase(task.packageName) == 0) {
               this.downloadingItems.remove(i);
               break;
            }
         }
      }
      if (type == 1) {
         for(int i = 0; i < this.downloadedItems.size(); ++i) {
            if (this.downloadedItems.get(i).task.packageName.compareToIgnoreCase(task.packageName) == 0) {
               this.downloadedItems.remove(i);
               break;
            }
         }
     }
  }

   /**
    * Puts a new GroupItem with the updated task in place but keeps the old view holder, so the
    * row's view survives; returns false when no row has this package, and the caller then adds
    * one.
    */
   private boolean replaceInGroup(int type, DownloadInfo task) {
      boolean isReplace = false;
      if (task == null) {
         return false;
      }
      if (type == 0) {
         for(int i = 0; i < this.downloadingItems.size(); ++i) {
            if (this.downloadingItems.get(i).task.packageName.compareToIgnoreCase(task.packageName) == 0) {
               isReplace = true;
               GroupItem item = new GroupItem();
               item.task = task;
               item.viewHolder = this.downloadingItems.get(i).viewHolder;
               this.downloadingItems.set(i, item);
               break;
            }
         }
      }
      if (type == 1) {
         for(int i = 0; i < this.downloadedItems.size(); ++i) {
            if (this.downloadedItems.get(i).task.packageName.compareToIgnoreCase(task.packageName) == 0) {
               isReplace = true;
               GroupItem item = new GroupItem();
               item.task = task;
               item.viewHolder = this.downloadedItems.get(i).viewHolder;
               this.downloadedItems.set(i, item);
               break;
            }
         }
     }
      return isReplace;
  }

   /**
    * Unfinished states go to the downloading group and finished ones to the downloaded group; any
    * other state, such as INSTALLING or UPDATE, changes neither list but still refreshes.
    */
   public final void onTaskUpdated(DownloadInfo task) {
      if (task == null) {
         return;
      }
      if (task.state == AppStatus.INIT || task.state == AppStatus.DOWNLOADING || task.state == AppStatus.PAUSED || task.state == AppStatus.FAIL || task.state == AppStatus.QUEUING) {
         if (task == null) {
            return;
         }
         // Removing from the other group first keeps each package in at most one group.
         RemoveFromGroup(1, task);
         if (!replaceInGroup(0, task)) {
            GroupItem item = new GroupItem();
            // The new holder is bound at slot 0,0 (slot id "01_001_00"); getChildView rebinds it
            // later at its real position.
            DownloadCenterItem.ItemViewHolder holder = DownloadCenterItem.createItemView(this.context, null);
            bindRow(task, holder);
            item.task = task;
            item.viewHolder = holder;
            this.downloadingItems.add(0, item);
         }
      }
      if (task.state == AppStatus.COMPLETE || task.state == AppStatus.INSTALLED || task.state == AppStatus.UNINSTALLED) {
         if (task == null) {
            return;
         }
         RemoveFromGroup(0, task);
         if (!replaceInGroup(1, task)) {
            GroupItem item = new GroupItem();
            DownloadCenterItem.ItemViewHolder holder = DownloadCenterItem.createItemView(this.context, null);
            bindRow(task, holder);
            item.task = task;
            item.viewHolder = holder;
            this.downloadedItems.add(0, item);
         }
      }
      refreshView();
   }

   /**
    * groupTypes always lists downloading before downloaded, so with only finished tasks, group
    * position 0 maps to type 1.
    */
   private void refreshView() {
      if (this.emptyView != null && this.downloadedItems.isEmpty() && this.downloadingItems.isEmpty()) {
         this.listView.setVisibility(View.GONE);
         this.emptyView.setVisibility(View.VISIBLE);
      } else if (this.emptyView != null) {
         this.listView.setVisibility(View.VISIBLE);
         this.emptyView.setVisibility(View.GONE);
     }
      if (!(this.downloadedItems == null || this.downloadingItems == null || this.groupTypes == null)) {
         this.groupTypes.clear();
         if (this.downloadingItems.size()!=0) {
            this.groupTypes.add(0);
         }
         if (this.downloadedItems.size()!=0) {
            this.groupTypes.add(1);
         }
      }
      // Makes the list ask again for counts and views after the lists or groupTypes changed.
      this.notifyDataSetChanged();
   }

    @Override
   public final int getGroupCount() {
      return this.groupTypes == null ? 0 : this.groupTypes.size();
   }

    /**
     * The group position is mapped through groupTypes, so it must be below getGroupCount.
     */
    @Override
   public final int getChildrenCount(int groupPosition) {
      if (!(this.downloadingItems == null || this.downloadedItems == null)) {
         switch (this.groupTypes.get(groupPosition).intValue()) {
            case 0:
               return this.downloadingItems.size();
            case 1:
               return this.downloadedItems.size();
         }
      }
      return 0;
   }

    @Override
   public final Object getGroup(int groupPosition) {
      if (!(this.downloadingItems == null || this.downloadedItems == null))
         switch (this.groupTypes.get(groupPosition).intValue()) {
            case 0:
               return this.downloadingItems;
            case 1:
               return this.downloadedItems;
            default:
               return null;
         }
      return null;
   }

    @Override
   public final long getGroupId(int groupPosition) {
      return groupPosition;
   }

    @Override
   public final long getChildId(int groupPosition, int childPosition) {
      return childPosition;
   }

    @Override
   public final boolean hasStableIds() {
      return true;
   }

    @Override
   public final boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
   }

    @Override
   public final Object getChild(int groupPosition, int childPosition) {
      if (this.downloadingItems != null && this.downloadedItems != null)
         switch (this.groupTypes.get(groupPosition).intValue()) {
            case 0:
               return this.downloadingItems.get(childPosition);
            case 1:
               return this.downloadedItems.get(childPosition);
            default:
               return null;
         }
      return null;
   }


    /**
     * Builds a new header on every call and ignores convertView; an empty group gives null.
     */
    @Override
   public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      if (this.groupTypes == null) {
         return null;
      }
      boolean isRemove = true;
      switch (this.groupTypes.get(groupPosition).intValue()) {
      case 0:
         isRemove = this.downloadingItems.isEmpty();
         break;
      case 1:
         isRemove = this.downloadedItems.isEmpty();
         break;
      }
      if (isRemove){
         return null;
      }
      DownloadCenterItem.GroupViewHolder holder = DownloadCenterItem.createGroupView(this.context);
      if (holder != null) { 
         int groupType = this.groupTypes.get(groupPosition).intValue();
         if (groupType == 0) {
            // The header title carries the group's current row count in parentheses.
            String title = String.format("下载中(%d)", new Object[]{Integer.valueOf(downloadingItems.size())});
            holder.titleView.setText(title);
         }
         if (1 == groupType) {
            String title = String.format("已下载(%d)", new Object[]{Integer.valueOf(downloadedItems.size())});
            holder.titleView.setText(title);
         }
         return holder.container;
      }
      return null;
   }


    @Override
   public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      if (this.groupTypes == null)return null;
      GroupItem item = null;
      switch (this.groupTypes.get(groupPosition).intValue()) {
         case 0:
            if (this.downloadingItems != null && this.downloadedItems != null) {
               if (childPosition >= 0 && childPosition < this.downloadingItems.size()) {
                  item = this.downloadingItems.get(childPosition);
                  break;
               }
            }
            break;
         case 1:
            if (this.downloadingItems != null && this.downloadedItems != null && childPosition >= 0 && childPosition < this.downloadedItems.size()) {
               item = this.downloadedItems.get(childPosition);
            }
            break;
      }
      if (item == null) {
         return null;
      }
      // Rebinding reports a row's exposure only the first time it is bound at its slot.
      bindRowAt(groupPosition, childPosition, item.task, item.viewHolder);
      return item.viewHolder.itemView;
   }

   /**
    * Used when a holder is made before its list position is known, so it binds at group 0, child
    * 0.
    */
   private void bindRow(DownloadInfo appModel, DownloadCenterItem.ItemViewHolder h) {
      bindRowAt(0, 0, appModel, h);
   }

   private void bindRowAt(int groupPosition, int childPosition, DownloadInfo appModel, DownloadCenterItem.ItemViewHolder h) {
      // The flag is true only when the task and the icon, download and recycle views all exist;
      // the text views and progress bar are then each set only if present.
      boolean isNull = appModel != null && h != null && h.iconView != null && h.downloadButton != null && h.recycleButton != null;
      if (!isNull) return;
      h.iconView.updateImageView(appModel.tag, NetworkImageView.ImageType.NETWORK_IMAGE_ICON);
      h.titleText.setText(appModel.appUrl);

      TextView stateText = h.stateText;
      if (appModel != null && stateText != null) {
         // A kept holder may have been hidden for an earlier state, so it is shown again first.
         stateText.setVisibility(View.VISIBLE);
         // Active states show the progress status text, FAIL and PAUSED show fixed text, and every
         // other state hides the line.
         if (appModel.state == AppStatus.INIT || appModel.state == AppStatus.DOWNLOADING || appModel.state == AppStatus.QUEUING) {
            stateText.setText(appModel.progress.statusText);
         } else if (appModel.state == AppStatus.FAIL) {
            stateText.setText("下载失败");
         } else if (appModel.state == AppStatus.PAUSED) {
            stateText.setText("已暂停");
         } else {
            stateText.setVisibility(View.GONE);
         }
      }

      TextView progressText = h.progressText;
      if (appModel != null && progressText != null) {
         progressText.setVisibility(View.VISIBLE);
         // For example, 5242880 bytes received with totalLength 0 and fileSize 10485760 shows
         // "5.00/10.0MB".
         if (appModel.state == AppStatus.INIT || appModel.state == AppStatus.DOWNLOADING || appModel.state == AppStatus.QUEUING
            || appModel.state == AppStatus.FAIL || appModel.state == AppStatus.PAUSED) {
            float totalLength = appModel.progress.totalLength;
            // fall back to the file size while the total length is still unknown
            float shownLength = totalLength == 0.0F ? appModel.fileSize : totalLength;
            progressText.setText(String.format("%.2f/%.1fMB", new Object[]{Float.valueOf(appModel.progress.receivedLength / 1.048576E06F),
                  Float.valueOf(shownLength / 1.048576E06F)}));
         } else {
            progressText.setVisibility(View.GONE);
         }
      }

      ProgressBar progressBar = h.progressBar;
      if (appModel != null && progressBar != null) {
         if (appModel.state == AppStatus.INIT || appModel.state == AppStatus.DOWNLOADING || appModel.state == AppStatus.QUEUING
            || appModel.state == AppStatus.FAIL) {
            // Max and progress are in KB so byte counts fit an int, e.g. a 104857600-byte total
            // gives max 102400; PAUSED hides the bar even though the progress text stays.
            progressBar.setMax((int) (appModel.progress.totalLength / 1024L));
            progressBar.setProgress((int) (appModel.progress.receivedLength / 1024L));
            progressBar.setVisibility(View.VISIBLE);
         } else {
            progressBar.setVisibility(View.GONE);
         }
      }

      TextView dateText = h.dateText;
      if (appModel != null && dateText != null) {
         dateText.setVisibility(View.VISIBLE);
         // Only COMPLETE, INSTALLED and UPDATE rows show the finish time; other states hide the
         // date.
         if (appModel.state == AppStatus.COMPLETE || appModel.state == AppStatus.INSTALLED || appModel.state == AppStatus.UPDATE) {
            dateText.setText(TimeUtil.formatTime(appModel.progress.finishTime));
         } else {
            dateText.setVisibility(View.GONE);
         }
      }

      DownloadButton downloadButton = h.downloadButton;
      if (appModel != null && downloadButton != null) {
         downloadButton.setDownloadInfo(appModel);
      }

      // Copies the task's stat fields when the task has them; scene and sourceScene are
      // overwritten just below.
      StatInfo stModel = new StatInfo();
      if (!(appModel == null || appModel.stat == null)) {
         stModel.recommendId = appModel.stat.recommendId;
         stModel.appId = appModel.appId;
         stModel.packageName = appModel.packageName;
         stModel.errorCode = appModel.errorCode;
         stModel.sourceSlotId = appModel.stat.sourceSlotId;
         stModel.downloadedBytes = appModel.downloadedBytes;
         stModel.scene = appModel.stat.scene;
         stModel.sourceScene = appModel.stat.sourceScene;
         stModel.extraData = appModel.stat.extraData;
         stModel.traceId = appModel.stat.traceId;
         if (appModel.extInfo != null) {
            stModel.channelId = appModel.extInfo.channelId;
            stModel.sourceId = appModel.extInfo.sourceId;
         }
      }
      // These constants replace the scene values copied from the task, so every report from this
      // list carries the same scene.
      stModel.scene = StConst.SCENE;
      stModel.sourceScene = StConst.SOURCE_SCENE;
      // slot id: two-digit group number, three-digit row number, "_00"
      String hex = "000";
      if (appModel != null) {
         StringBuilder sb = new StringBuilder();
         // For example, group position 1 and child 11 give "02_" then "012", so the slot id is
         // "02_012_00".
         sb.append(String.format("%02d", new Object[]{Integer.valueOf(groupPosition + 1)}) + "_");
         int cur = childPosition + 1;
         // Only a child position below -1 lands here, and the row number stays "000".
         if (cur < 0) {
            hex = hex.substring(0, 3);
         } else {
            StringBuilder curNum = new StringBuilder();

            if (cur < 10) {
               curNum.append("00");
            } else if (cur <100) {
               curNum.append("0");
           }
            curNum.append(cur);
            hex = curNum.toString();
         }
         sb.append(hex + "_00");
         hex = sb.toString();
      } else {
         hex = "";
      }
      stModel.slotId = hex;
      // HashSet.add returns false for a key already seen, so an exposure of type 1 is sent once
      // per package and slot for the adapter's life; the same task at a new slot reports again.
      if (this.reportedSlots.add(appModel.packageName + hex)) {
         this.statReporter.report(stModel, 1);
      }
      // The click handler gets the same stat model, slot id included.
      h.downloadButton.setDefaultClickListener(stModel);

      if(appModel!=null&&h.recycleButton!=null){
         // A new listener is set on each bind, so the recycle button always acts on the task bound
         // last.
         h.recycleButton.setOnTouchListener(new RecycleTouchListener(this,appModel));
      }
   }


   /**
    * Changes the shared DownloadInfo itself, so INIT tasks found at load time read as PAUSED from
    * then on.
    */
   private static void markInitAsPaused(DownloadInfo task) {
      if (task.state == AppStatus.INIT) {
         task.state = AppStatus.PAUSED;
      }
   }

   /**
    * Collects two separate lists, sorting one by startTime for the downloading group and one by
    * endTime for the downloaded group. Both sorts are ascending and every row goes in at index 0,
    * so the newest ends up on top. Tasks whose state fits neither filter, such as INSTALLING,
    * still get a holder built and bound but are added to no group.
    */
   private void loadTasks() {
      List<DownloadInfo> nTasks = collectTasks();
      List<DownloadInfo> mTasks = collectTasks();
      Collections.sort(nTasks, new DownloadCenterAdapter.TaskMComparator());
      Collections.sort(mTasks, new DownloadCenterAdapter.TaskNComparator());
      this.downloadingItems.clear();
      this.downloadedItems.clear();
      
      for(int i = 0; i < nTasks.size(); ++i) {
         DownloadInfo task = nTasks.get(i);
         GroupItem item = new GroupItem();
         markInitAsPaused(task);
         DownloadCenterItem.ItemViewHolder holder = DownloadCenterItem.createItemView(context, null);
         bindRow(task, holder);
         item.task = task;
         item.viewHolder = holder;
         // Unlike onTaskUpdated, this load-time filter also puts UPDATE tasks in the downloading
         // group.
         if (task.state == AppStatus.INIT || task.state == AppStatus.DOWNLOADING || task.state == AppStatus.PAUSED 
            || task.state == AppStatus.FAIL || task.state == AppStatus.QUEUING || task.state == AppStatus.UPDATE) {
            downloadingItems.add(0, item);
         }

      }

      for(int i = 0; i < mTasks.size(); ++i) {
         DownloadInfo task = mTasks.get(i);
         GroupItem  item = new GroupItem();
         markInitAsPaused(task);
         DownloadCenterItem.ItemViewHolder holder = DownloadCenterItem.createItemView(this.context, null);
         bindRow(task, holder);
         item.task = task;
         item.viewHolder = holder;
         if (task.state ==AppStatus.COMPLETE || task.state == AppStatus.INSTALLED || task.state == AppStatus.UNINSTALLED) {
            this.downloadedItems.add(0, item);
         }
      }
   }

   /**
    * Returns a new list of all queued tasks plus finished tasks in COMPLETE, INSTALLING or
    * INSTALLED state; because each call builds its own list, sorting one does not reorder the
    * other, though both hold the same DownloadInfo objects.
    */
   private static List<DownloadInfo> collectTasks() {
      List<DownloadInfo> uninstCompleteTasks = DownloadProxy.getInstance().getQueuedTasks();
      List<DownloadInfo> tasks = DownloadProxy.getInstance().getFinishedTasks();
      List<DownloadInfo> rets = new ArrayList<DownloadInfo>(uninstCompleteTasks);
      Iterator<DownloadInfo> it = tasks.iterator();
      while (it.hasNext()) {
         DownloadInfo task = it.next();
         if (task.state == AppStatus.COMPLETE || task.state == AppStatus.INSTALLING || task.state == AppStatus.INSTALLED) {
            rets.add(task);
         }
      }

      return rets;
   }

   /**
    * Orders tasks by startTime, earliest first; a null on either side compares as less.
    */
   final class TaskMComparator implements Comparator {
      TaskMComparator() {
         if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
         }
      }

    @Override
      public final int compare(Object o1, Object o2) {
         DownloadInfo first = (DownloadInfo)o1;
         DownloadInfo second = (DownloadInfo)o2;

         if(first == null || second == null)
            return -1;
         if(first.startTime > second.startTime)
            return 1;
         return first.startTime >= second.startTime ? 0 : -1;
      }
   }
   
   /**
    * Orders tasks by endTime, earliest first; a null on either side compares as less.
    */
   final class TaskNComparator implements Comparator {
      TaskNComparator() {
         if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
         }
      }

    @Override
      public final int compare(Object o1, Object o2) {
         DownloadInfo first = (DownloadInfo)o1;
         DownloadInfo second = (DownloadInfo)o2;

         if(first == null || second == null)
            return -1;
         if(first.endTime > second.endTime)
            return 1;
         return first.endTime >= second.endTime ? 0 : -1;
      }
   }
   
   /**
    * Pairs a task with the row view holder built for it, which replaceInGroup carries over to
    * later versions of the task.
    */
   final class GroupItem {
      DownloadInfo task;
      DownloadCenterItem.ItemViewHolder viewHolder;

      GroupItem() {
         if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
         }
      }
   }
}

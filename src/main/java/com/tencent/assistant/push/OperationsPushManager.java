/*
 * Governs operational pushes. showPush keeps a per-day show counter in GlobalSettings under
 * "push_times", stored as "<count>_<day>" and capped by the configured daily limit (default 3).
 * When the item is under the cap, it is handed to a PushShowTask on the thread pool.
 * getPushedIdList reads the space-separated id history that PushShowTask writes under
 * "key_push_info_id_list". getMaxUploadNum caps both that history and the returned list.
 * getSceneCode maps the first configured scene to the code used in stat reports, and startPushJob
 * starts the periodic fetch job.
 */
package com.tencent.assistant.push;

import android.text.TextUtils;

import com.oem.superapp.mid.util.CommonUtil;
import com.tencent.assistant.global.GlobalConfig;
import com.tencent.assistant.global.GlobalSettings;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.PushConfig;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.assistant.utils.ThreadPool;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OperationsPushManager {

	private static OperationsPushManager instance = null;
	
	public OperationsPushManager(){
		if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
			 System.out.print(AntiLazyLoad.class);

	}

	public synchronized static OperationsPushManager getInstance() {
		if (instance == null) {
			instance = new OperationsPushManager();
		}
		return instance;
	}
	
	/**
	 * Each call builds and starts a fresh PushJob.
	 */
	public static  void startPushJob(){
		
		 new PushJob().start();
	}
	
	/**
	 * 获取已经push过的Id列表
	 * @return ArrayList<Integer>
	 */
	public final ArrayList<Integer> getPushedIdList(){
		// Walks the stored ids from the end, where PushShowTask puts the newest, so the result is
		// newest first and without duplicates. For example, "3 5 3 9" gives [9, 3, 5]. An empty
		// stored string splits to one empty entry, whose parse failure is swallowed, so the result
		// is an empty list.
		ArrayList<Integer> idArray = new ArrayList<Integer>();
		String str = GlobalSettings.getInstance().getString("key_push_info_id_list", "");
		String[] idStrArr = str.split(" ");
		if (idStrArr.length > 0) {
			for (int i = idStrArr.length - 1; i >= 0; i--) {
				try {
					int id = Integer.parseInt(idStrArr[i]);
					if (!idArray.contains(id)) {
						idArray.add(id);
						// The cap is checked only after an add, so a cap of 0 or less still
						// returns one id.
						if(idArray.size()>=getMaxUploadNum())
							break;
					}
				} catch (Exception e) {
				}
			}
		}
		return idArray;
	}

	/**
	 * 显示操作push
	 * @param item
	 */
	public final void showPush(OperatePushItem item) {
		LogUtil.d("OperationsPushManager", "拉到运营push");

		/*******************************处理弹窗策略************************************/
		int pushNum = 0;
		Calendar c = Calendar.getInstance();
		String dayStr = "" + c.get(Calendar.YEAR) + c.get(Calendar.MONTH) + c.get(Calendar.DAY_OF_MONTH);
		String pushTimes = GlobalSettings.getInstance().getString("push_times", null);
		if (!TextUtils.isEmpty(pushTimes)) {
			// The count before the first underscore is reused only when the day after it matches
			// today's string; otherwise pushNum stays 0, which resets the daily count. For
			// example, "2_" followed by today's string gives pushNum 2.
			int indexOfSymbol = pushTimes.indexOf("_");
			String pushDay = pushTimes.substring(indexOfSymbol + 1, pushTimes.length());
			if(pushDay.equals(dayStr)){
				pushNum = Integer.parseInt(pushTimes.substring(0, indexOfSymbol));
			}
		}
		
		// Default daily limit, used when no PushConfig is stored.
		int maxPushNum = 3;
		PushConfig pushConfig = GlobalSettings.getInstance().getPushConfig();
		if(pushConfig != null){
			LogUtil.d("OperationsPushManager", ">>getPushLimit:"+pushConfig.pushShowDayLimit);
			maxPushNum = pushConfig.pushShowDayLimit;
		}
		// With a limit of 3 and a stored count of 3, the method returns without queuing anything
		// or updating the counter.
		if (pushNum >= maxPushNum) {
			LogUtil.d("OperationsPushManager", "每日弹出次数已经达到上限，不弹~");
			return;
		}
		/********************************************************************************/

			ThreadPool.getInstance().execute(new PushShowTask(this,item));
			// The counter is bumped when the task is queued, so an item that PushShowTask later
			// filters out because its app is installed still counts toward today's limit.
			Calendar c1 = Calendar.getInstance();
			String dayStr1 = "" + c1.get(Calendar.YEAR) + c1.get(Calendar.MONTH) + c1.get(Calendar.DAY_OF_MONTH);
			pushNum += 1;
			pushTimes = pushNum + "_" + dayStr1;
			GlobalSettings.getInstance().set("push_times", pushTimes);
		
	}

	public static String getSceneCode() {
		String scene = "";
		List<Integer> scenes = GlobalConfig.getSceneList();
		if (!CommonUtil.isEmpty(scenes)) {
			// Only the first scene is considered: 0 gives "800107", 1 gives "800607", and any
			// other value leaves the empty string.
			switch (scenes.get(0)) {
			case 0:
				scene = "800107";
				break;
			case 1:
				scene = "800607";
			default:
				break;
			}
		}
		return scene;
	}
	
	
	/**
	 * Default of 10 unless PushConfig sets uploadPushIdNum. The value is shared by getPushedIdList
	 * and PushShowTask's history trimming.
	 */
	static int getMaxUploadNum(){
		int maxUploadNum = 10;
		PushConfig pushConfig = GlobalSettings.getInstance().getPushConfig();
		if (pushConfig != null) {
			LogUtil.d("OperationsPushManager", ">>getMaxUploadNum:"+pushConfig.uploadPushIdNum);
			maxUploadNum = pushConfig.uploadPushIdNum;
		}
		return maxUploadNum;
	}

}

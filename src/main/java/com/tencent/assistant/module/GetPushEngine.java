/*
 * Asks the server for operation pushes and shows those meant for show case 0. requestPushes builds
 * a GetPushReq naming show case 0 and listing the ids already pushed, and sendRequest in
 * RequestEngine delivers it. onRequestSuccessed then hands each matching OperatePushItem to
 * OperationsPushManager.
 */
package com.tencent.assistant.module;

import com.oem.superapp.mid.util.CommonUtil;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetPushRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.assistant.push.OperationsPushManager;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推送相关的网络请求
 */
public final class GetPushEngine extends RequestEngine{

    public GetPushEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public void requestPushes(){
        LogUtil.info("GetPushEngine", "sendRequest");

        GetPushReq req = new GetPushReq();
        req.showCaseList = new ArrayList<Integer>();
        req.showCaseList.add(Integer.valueOf(0));
        req.existsIdMap = new HashMap<Integer, String>();
        // The ids already pushed are joined with single spaces under key 0, so ids 11 and 12
        // become "11 12", and an empty list gives an empty string.
        req.existsIdMap.put(Integer.valueOf(0), android.text.TextUtils.join(" ", OperationsPushManager.getInstance().getPushedIdList()));

        sendRequest(req);
    }

    @Override
    protected final void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        // Any response that is not a GetPushRsp, null included, is ignored without logging.
        if(response != null && response instanceof GetPushRsp){
            GetPushRsp pushRsp = (GetPushRsp)response;
            LogUtil.info("GetPushEngine", "onRequestSuccessed" + "ret = " + pushRsp.ret + (response == null ? "" : (response.toString())));

            // A non-zero ret, or a push list that CommonUtil.isEmpty reports as empty, ends
            // handling with nothing shown.
            if(pushRsp.ret != 0 || CommonUtil.isEmpty(pushRsp.pushList)){
                return;
            }

            for(OperatePushItem pushItem : pushRsp.pushList){
                LogUtil.info("GetPushEngine", "onRequestSuccessed" + "pushRsp = " + pushRsp.toString());
                // Items for any other show case are skipped.
                if(pushItem.showCase == 0){
                    OperationsPushManager.getInstance().showPush(pushItem);
                }
            }
        }
    }

    @Override
    protected final void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
        // Failures are only logged; RequestEngine's retry hooks are not overridden, so no resend
        // happens.
        LogUtil.info("GetPushEngine", "onRequestFailed" + "errorCode = " + errorCode);
    }
}

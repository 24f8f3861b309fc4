/*
 * Runs the initialization handshake and its retries. requestInitialize clears the auth ticket and
 * sends a request made by buildInitializeReq. On success the returned page URLs are saved, and
 * then either a PatchEngine request runs, or completion is posted to the main thread and another
 * request is started through reflection. On failure handleError resends up to six times while the
 * network is active, and otherwise posts a failure event.
 */
package com.tencent.assistant.module;

import com.oem.superapp.mid.util.CommonUtil;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.global.GlobalConfig;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.manager.PageUrlManager;
import com.tencent.assistant.module.callback.Callback;
import com.tencent.assistant.net.NetworkUtil;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AuthFileItem;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.InitializeRsp;
import com.tencent.assistant.protocol.scu.cscomm.CsCommManager;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 初始化请求引擎
 */
public final class InitializeEngine extends CallbackEngine<Callback> {
    /**
     * Counts the resends made by handleError; it is reset to 0 only when a response with page URLs
     * arrives.
     */
    private int retryCount = 0;

    public InitializeEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    public int requestInitialize() {
        CsCommManager.getInstance();
        CsCommManager.clearAuthTicket();
        InitializeReq request = buildInitializeReq();
        // Returns the request id from sendRequest, or -1 when the network engine refuses the send.
        return sendRequest(request);
    }

    public static InitializeReq buildInitializeReq() {
        InitializeReq req = new InitializeReq();

        byte[] certData = new byte[2];
        certData[0] = 1;
        certData[1] = 1;
        req.certData = certData;

        ArrayList<AuthFileItem> keyFiles = new ArrayList<AuthFileItem>();
        AuthFileItem item = new AuthFileItem();
        item.fileName = "testfile";
        keyFiles.add(item);
        req.keyFileList = keyFiles;
        req.randNum = CommonUtil.randomNumber(Integer.valueOf(100));
        req.sceneIds = GlobalConfig.getSceneIds();
        // signature and ST each come from their own getAuthToken(null) call.
        req.signature = CommonUtil.getAuthToken(null);
        String ticket = CommonUtil.getAuthToken(null);
        // Each char is narrowed to its low 8 bits, one byte per char: "AB" gives bytes 65 and 66,
        // while a char above 255 loses its high bits.
        byte[] byteArray = new byte[ticket.length()];
        for (int i = 0; i < byteArray.length; i++) {
            byteArray[i] = (byte) ticket.charAt(i);
        }
        req.ST = byteArray;
        return req;
    }

    @Override
    protected final void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {

        InitializeRsp rsp = (InitializeRsp) response;
        // A null response or an empty mpUrls list returns without resetting retryCount or posting
        // any event, so neither done nor fail is reported.
        if ((rsp == null) || (rsp.mpUrls.isEmpty())) {
            return;
        }
        LogUtil.info("InitilizeEngine", ">>onRequestSuccessed 授权通过");
        retryCount = 0;
        GlobalManager.self().savePageUrl(rsp.mpUrls);
        // The URLs are saved globally on any network, but PageUrlManager is updated only on Wi-Fi.
        if (NetworkUtil.isWifi()) {
            PageUrlManager.getInstance().update(rsp.mpUrls);
        }

        // When a patch is pending, a PatchEngine request runs instead and this method posts no
        // InitDoneRunnable.
        if (PatchSwitches.getInstance().pendingPatch != null) {
            new PatchEngine().request();
        } else {
            postToMain(new InitDoneRunnable(this));
            try {
                // The class is created through its public no-argument constructor and its
                // no-argument sendRequest is then invoked; any reflection failure only prints a
                // stack trace, and InitDoneRunnable has already been posted.
                Class<?> aClass = Class.forName("com.tencent.photon.server.a");
                Object engine = aClass.newInstance();
                Method sendMethod = aClass.getDeclaredMethod("sendRequest");
                sendMethod.invoke(engine);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected final void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
        LogUtil.info("InitilizeEngine", ">>onRequestFailed 失败 errorCode = " + errorCode);
        // Every failure goes through handleError, which decides between a resend and a failure
        // event.
        handleError(errorCode);
    }

    /**
     * 处理初始化错误
     * <p/>
     * 网络可用时最多重试6次，否则通知初始化失败
     *
     * @param errorCode 错误码
     */
    public void handleError(int errorCode) {
        boolean shouldRetry = false;

        // Error -4 never retries; any other error retries only while the network is active and
        // fewer than six resends have been made. For example, retryCount 5 allows a sixth resend
        // and becomes 6, and the next failure posts InitFailRunnable.
        if (errorCode != -4
                && NetworkUtil.isNetworkActive()) {
            shouldRetry = retryCount < 6;
        }
        if (shouldRetry) {
            if (retryCount < 6) {
                // A refused resend (-1) gets no response, so its failure is posted here.
                if (requestInitialize() == -1) {
                    postToMain(new InitFailRunnable(this, errorCode));
                }
                // The count rises even when the resend is refused, so a refused attempt still uses
                // up one of the six.
                ++retryCount;
            }
        } else {
            postToMain(new InitFailRunnable(this, errorCode));
        }
    }
}

/*
 * Fetches remote settings of types 0, 1, 2 and 5 and stores each one through SettingManager.
 * getInstance lazily creates one shared engine under the class lock, and requestSettings sends the
 * GetSettingReq. onRequestSuccessed routes each SettingItem by its type to the matching save call.
 * Type 2 also starts pushes through reflection, and type 5 re-runs StatManager init and refresh
 * after saving.
 */
package com.tencent.assistant.module;

import com.oem.superapp.mid.util.CommonUtil;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.global.SettingManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingReq;
import com.tencent.assistant.protocol.jce.SuperAppSDK.GetSettingRsp;
import com.tencent.assistant.protocol.jce.SuperAppSDK.SettingItem;
import com.tencent.assistant.st.StatManager;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 获取设置
 */
public final class GetSettingsEngine extends RequestEngine{
    /**
     * Created on the first getInstance call; the private constructor leaves that method as the
     * only way to get an instance.
     */
    private static GetSettingsEngine instance = null;

    private GetSettingsEngine() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    /**
     * 获取实例
     *
     * @return 设置引擎实例
     */
    public static synchronized GetSettingsEngine getInstance() {
        // The synchronized method makes the null check and the creation one step, so concurrent
        // first calls still create only one engine.
        if (instance == null) {
            instance = new GetSettingsEngine();
        }
        return instance;
    }

    public void requestSettings(){
        GetSettingReq req = new GetSettingReq();
        req.typeList = new ArrayList<Integer>();
        req.typeList.add(Integer.valueOf(0));
        req.typeList.add(Integer.valueOf(1));
        req.typeList.add(Integer.valueOf(2));
        // These four types are the ones the switch in onRequestSuccessed handles; a type added
        // here needs a matching case there, or its items fall to default and are dropped.
        req.typeList.add(Integer.valueOf(5));

        sendRequest(req);
    }

    @Override
    protected final void onRequestSuccessed(int seq, JceStruct request, JceStruct response) {
        // RequestEngine's onRequestSuccessed has an empty body, so this call adds no behaviour.
        super.onRequestSuccessed(seq,request,response);

        // The response must be a non-null GetSettingRsp; if ret is not 0, no setting is applied.
        GetSettingRsp pushRsp = (GetSettingRsp)response;
        if(pushRsp.ret != 0){
            return;
        }

        ArrayList<SettingItem> items = pushRsp.settingList;
        if(CommonUtil.isEmpty(items)){
            return;
        }

        // Items are handled in list order, and any type other than 0, 1, 2 or 5 is ignored.
        for(SettingItem aItem : items){
            switch(aItem.type){
                case 0:
                    SettingManager.getInstance().saveSoftwareSetting(aItem.configuration);
                    break;
                case 1:
                    SettingManager.getInstance().savePushSetting(aItem.configuration);
                    break;
                case 2:
                    SettingManager.getInstance().savePushSwitch(aItem.configuration);
                    // The push switch is stored before invokePushMethod runs, so the start call
                    // happens after the new switch is saved.
                    invokePushMethod();
                    break;
                case 5:
                    SettingManager.getInstance().saveStatSetting(aItem.configuration);
                    // init and then refresh run only after the stat setting has been saved.
                    StatManager.init();
                    StatManager.refresh();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通过反射启动推送
     */
    private void  invokePushMethod(){
        // Loads this class by name, calls its static no-argument getInstance, then calls the
        // no-argument start on the object returned.
        String clsName = "com.tencent.assistant.push.d";
        final String mName1 = "getInstance";
        Class[] paramTypes1 = new Class[]{};
        Object[] params1 = new Object[]{};

        final String mName2 = "start";
        Class[] paramTypes2 = new Class[]{};
        Object[] params2 = new Object[]{};

        try {
            Class cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(mName1, paramTypes1);
            // invoke with a null target works only for a static method; if getInstance were an
            // instance method, a NullPointerException would be thrown here and it is not caught
            // below.
            Object pushInstance = method.invoke(null, params1);

            Method method2 = cls.getDeclaredMethod(mName2, paramTypes2);
            method2.invoke(pushInstance, params2);
        } catch (ClassNotFoundException e) {
            // Each reflection failure is logged with its message and swallowed, so the settings
            // stay saved while pushes are not started; an exception thrown inside start or
            // getInstance arrives as InvocationTargetException.
            LogUtil.error("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.error("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.error("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtil.error("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.error("GetSettingsEngine", ">>invokePushMethod " + e.getMessage());
        }
    }
    @Override
    protected final void onRequestFailed(int seq, int errorCode, JceStruct request, JceStruct response) {
        // Delegates to RequestEngine's empty handler, so a failed settings request changes
        // nothing.
        super.onRequestFailed(seq,errorCode,request,response);
    }
}

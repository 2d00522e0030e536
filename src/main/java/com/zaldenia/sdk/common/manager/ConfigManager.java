/*
 * Holds process-wide SDK state on a single enum constant, and readConfig fills in the manifest SDK
 * params, APK info, and the device and signature flags that other code reads through getters.
 * Network config answers are read from mRequestConfigResultMap, and canStartInitServer,
 * isConfigFromNetValid and isAllConfigOK judge readiness from it and from isRequesting. realToExit
 * drops the params and APK info, so those getters return null until readConfig runs again. A
 * bounded thread pool is shared for background work.
 */
package com.zaldenia.sdk.common.manager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.device.SignatureUtils;
import app.device.ToastUtils;
import app.ui.dialog.NetworkDialogFragment;
import app.core.base.common.util.DeviceUtil;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.AppConfigBean;
import com.zaldenia.sdk.bean.SdkParam;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述: 配置管理器
 *
 *         SDK配置信息一般通过getter直接访问
 *
 */
public enum ConfigManager {

    /**
     * 单例模式
     */
    CONFIG_MANAGER;

    /**
     * Null until readConfig runs with a non-null context, and again after realToExit;
     * getCheckUIMap and HttpConfig dereference it without a check.
     */
    public SdkParam mSdkParam;
    public ApkInfo mApkInfo;
    public String signatures;
    public boolean isDebug;
    public boolean isRoot;
    public boolean readPhoneState;
    public boolean isXposedExists;
    public String appSignatureMD5;
    public String appSignatureSHA1;
    public String appSignatureSHA256;

    public AppConfigBean mAppConfigBean;


    /**
     * Set through setRequesting; while it is true, canStartInitServer returns false.
     */
    public boolean isRequesting = false;



    /**
     * 请求的接口
     */
    public enum ConfigRequest{
        CHECK_GAME_PARAMS,
        GET_APP_CONFIG,
        CHECK_UI
    }

    /**
     * Keyed by ConfigRequest; isConfigFromNetValid needs every value to be true, while
     * isRequestAllConfigFromNet only needs every value to be non-null. Nothing in this class adds
     * entries, so it stays empty until callers put results in.
     */
    public final HashMap<ConfigRequest,Boolean> mRequestConfigResultMap ;
    public final ExecutorService mExecutorService;
    public NetworkDialogFragment networkDialog;

    // 单例
    ConfigManager() {
        // The pool keeps 3 core threads and grows to 5 only once the 10-slot queue is full; idle
        // extra threads end after 30 s. A task arriving with 5 threads busy and 10 queued is
        // rejected by the default handler with RejectedExecutionException.
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(10);
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r);
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
        };
        mExecutorService = new ThreadPoolExecutor(
                3,
                5,
                30,
                TimeUnit.SECONDS,
                workQueue,
                threadFactory
        );
        mRequestConfigResultMap = new HashMap<>(3);
    }

    /**
     * Returns false once every tracked request has an answer, or while isRequesting is true. An
     * empty map counts as unanswered, so an empty map with isRequesting false gives true.
     */
    public boolean canStartInitServer(){
        if((isRequestAllConfigFromNet()||isRequesting) ){
            return false;
        }else {
            return true;
        }
    }

    /**
     * With a null context the previous mSdkParam is kept unchanged.
     */
    private void readMetaData(Context context) {
        if (context == null) {
            return;
        }
        Bundle metaData = SystemUtil.getMetaData(context);
        mSdkParam = SdkParam.parseMetaData(metaData);
    }


    /**
     * Example: {CHECK_GAME_PARAMS=true, GET_APP_CONFIG=false} gives false; an empty map also gives
     * false.
     */
    public boolean isConfigFromNetValid() {
        if (mRequestConfigResultMap == null || mRequestConfigResultMap.size() <=0){
            return false;
        }
        Set<ConfigRequest> keySet = mRequestConfigResultMap.keySet();
        for(ConfigRequest key : keySet){
            Boolean b = mRequestConfigResultMap.get(key);
            if (b == null || !b){
                return false;
            }
        }
        return true;
    }

    public boolean isAllConfigOK(){

        return SdkParam.isSdkParamComplete(getSdkParam())
               && isConfigFromNetValid();
    }

    /**
     * Unlike isConfigFromNetValid, a false value still counts as answered; only a null value or an
     * empty map gives false.
     */
    public boolean isRequestAllConfigFromNet() {
        if (mRequestConfigResultMap == null || mRequestConfigResultMap.size() <=0){
            return false;
        }
        Set<ConfigRequest> keySet = mRequestConfigResultMap.keySet();
        for(ConfigRequest key : keySet){
            Boolean b = mRequestConfigResultMap.get(key);
            if (b == null){
                return false;
            }
        }
        return true;
    }

    /**
     * 获取校验UI的参数
     *
     * @return 校验UI的参数
     */
    @NonNull
    private Map<String, String> getCheckUIMap() {
        // Needs readConfig to have run first, since both getSdkParam() and getApkInfo() are
        // dereferenced here.
        Map<String, String> configMap = new HashMap<>();
        configMap.put("platform", "2");
        configMap.put("sdkVersion", getSdkParam().getVersionName());

        // sdk 参数
        configMap.put("gameId", getSdkParam().getGameId());
        configMap.put("cpId", getSdkParam().getCpId());
        configMap.put("channelId", getSdkParam().getChannelId());
        configMap.put("AppVersionCode", String.valueOf(getApkInfo().getVersionCode()));
        configMap.put("AppVersionName", getApkInfo().getVersionName());
        configMap.put("country", getSdkParam().getCountry());
        return configMap;
    }

    /**
     * 读取游戏apk的信息
     */
    public void readApkInfo(Context context) {
        // ApkInfoImpl receives this manager and the context; each call replaces the previous
        // instance.
        this.mApkInfo = new ApkInfoImpl(this,context);
    }

    /**
     * 读取各种配置
     *
     * @param context
     */
    public void readConfig(Context context) {
        // A null context skips the metadata read but then fails at context.getPackageName(), so
        // callers must pass a non-null context.
        readMetaData(context);//读取信息
        readApkInfo(context);//获取游戏apk的信息，包括游戏的id/版本等
        signatures = DeviceUtil.getSignatures(context);// 获取签名信息
        isDebug =DeviceUtil.isDebuggable(context); //调试版
        isRoot =DeviceUtil.isRooted();//root
        readPhoneState =DeviceUtil.canReadPhoneState(context ,null)  ;//读取手机信息

        isXposedExists = DeviceUtil.isXposedInstalled();
        appSignatureMD5 = SignatureUtils.getSignatureMd5(context, context.getPackageName());
        appSignatureSHA1 = SignatureUtils.getSignatureSha1(context, context.getPackageName());
        appSignatureSHA256 = SignatureUtils.getSignatureSha256(context, context.getPackageName());
    }

    /**
     * 释放资源
     */
    public void realToExit(){
        // Only the params and APK info are cleared; signatures, device flags, app config and the
        // request map keep their values.
        if(mApkInfo!=null){
            mApkInfo=null;
        }
        if(mSdkParam!=null){
            mSdkParam=null;
        }
    }

    public SdkParam getSdkParam() {
        return mSdkParam;
    }

    public ApkInfo getApkInfo() {
        return mApkInfo;
    }

    public String getSignatures() {
        return signatures;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public boolean isReadPhoneState() {
        return readPhoneState;
    }

    public boolean isXposedExists() {
        return isXposedExists;
    }

    public String getAppSignatureMD5() {
        return this.appSignatureMD5;
    }

    public String getAppSignatureSHA1() {
        return this.appSignatureSHA1;
    }

    public String getAppSignatureSHA256() {
        return this.appSignatureSHA256;
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }

    /**
     * Returns true when the network is available. Otherwise it shows a short toast, and the
     * no-network dialog over a FragmentActivity, and returns false.
     */
    public boolean isNetWorkDialog(Context context) {
        // The toast shows on every call without network. The dialog shows only when context is a
        // FragmentActivity, and each such call creates and shows a fresh one stored in
        // networkDialog.
        if(SystemUtil.isNetworkAvailable()){
            return true;
        }else{
            ToastUtils.showShort(context, R.string.sp_network_dialog_message);
            if (context instanceof FragmentActivity) {
                networkDialog = new NetworkDialogFragment();
                networkDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "networkDialog");
            }
        }
        return false;
    }

    /**
     * Inner non-static class, so each instance is bound to a ConfigManager; toString joins every
     * getter except getSignature into one log string.
     */
    public abstract class ApkInfo {
        public abstract String getAndroidId();

        public abstract String getAppName();

        public abstract int getVersionCode();

        public abstract String getVersionName();
        public abstract String getApplicationName();
        public abstract String getSignature();
        public abstract String getMacAddress();
        public abstract String getPackageName();

        @Override
        public String toString() {
            return "APK信息 " + "ApkInfo{" +
                    "packageName=" + getPackageName() +
                    ",appName=" +getAppName() +
                    ",versionCode=" + getVersionCode() +
                    ",versionName=" + getVersionName() +
                    ",applicationName=" + getApplicationName() +
                    ",androidID=" + getAndroidId() +
                    ",mac=" + getMacAddress() + "}";
        }
    }

    public AppConfigBean getAppConfigBean() {
        return mAppConfigBean;
    }

    public void setAppConfigBean(AppConfigBean appConfigBean) {
        this.mAppConfigBean = appConfigBean;
    }


    public void setRequesting(boolean requesting) {
        isRequesting = requesting;
    }
}

/*
 * Tracking plugin in which only reportEvent does any work. The init, startup, login, register and
 * logout hooks are empty. reportEvent maps a fixed set of action names to SPGameEvent calls that
 * take the map's "eventValue". "af_purchase" instead reads money, currency, order and product
 * fields. optString turns any map value into a string, using "" when the value is missing.
 */
package com.dalrerio.mixsdk.sdk.lz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.IDotPlugin;
import com.zaldenia.sdk.SPGameEvent;
import com.thinkfly.star.builder.InitBuilder;
import com.thinkfly.star.builder.LoginBuilder;
import com.thinkfly.star.builder.LogoutBuilder;
import com.thinkfly.star.builder.RegisterBuilder;
import com.thinkfly.star.builder.StartupBuilder;

import java.util.Map;

/**
 * 埋点接入类
 */
public class LZGameTrack implements IDotPlugin {

    @Override
    public void init(Context context, String appID, String appKey, String channel, InitBuilder initBuilder, boolean logEnable) {

    }

    @Override
    public void reportStartup(Context context, StartupBuilder startupBuilder) {

    }

    @Override
    public void reportLogin(Context context, LoginBuilder loginBuilder) {

    }

    @Override
    public void reportRegister(Context context, RegisterBuilder registerBuilder) {

    }

    @Override
    public void reportLogout(Context context, LogoutBuilder logoutBuilder) {

    }

    @Override
    public void reportEvent(Context context, String action, Map<String, Object> extMap) {
        // Every call is logged at error level, even when the action is empty.
        Log.e("EagleSDK","reportEvent: action is " + action);
        if (TextUtils.isEmpty(action)){
            return;
        }

        // eventValue is "" when the key is missing, its value is null, or extMap is null.
        String eventValue = optString(extMap, "eventValue");
        Log.e("EagleSDK","reportEvent: eventValue is " + eventValue);
        // Action names not listed here are ignored without any report.
        switch (action){
            case "af_level_achieved":
                SPGameEvent.SPEVENT.afLevelAchieved(eventValue);
                break;
            case "af_tutorial_completion":
                SPGameEvent.SPEVENT.afTurorialCompletion(eventValue);
                break;
            case "af_achievement_unlocked":
                SPGameEvent.SPEVENT.afAchievementUnlocked(eventValue);
                break;
            case "af_subscribe":
                SPGameEvent.SPEVENT.afSubscribe(eventValue);
                break;
            case "af_firstpay":
                SPGameEvent.SPEVENT.afFirstpay(eventValue);
                break;
            case "af_dailycheck":
                SPGameEvent.SPEVENT.afDailycheck(eventValue);
                break;
            case "af_purchase":
                String money = optString(extMap, "money");
                try {
                    // Money is in hundredths, so "1999" becomes "19.99". A non-numeric value keeps
                    // its original text because the exception is caught. An empty value is passed
                    // on as "".
                    if (!TextUtils.isEmpty(money)){
                        money = "" + (Float.parseFloat(money) / 100);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String currency = optString(extMap, "currency");
                String orderId = optString(extMap, "orderId");
                String productName = optString(extMap, "productName");
                String productId = optString(extMap, "productId");
                SPGameEvent.SPEVENT.afPurchase(EagleSDK.getInstance().getContext(), money, orderId, productId, productName, currency);
                break;
        }
    }

    /**
     * Returns true for every name, including hooks that do nothing.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    private String optString(Map<String,Object> extraData,String key){
        Object object = "";
        String resultStr = "";
        try {
            // If extraData is null, this throws NullPointerException. The exception is caught, so
            // the result is "" just as it is for a missing key. Values other than strings are
            // converted with their string form.
            object = extraData.get(key);
            Log.e("EagleSDK",key + " optString:is " + object);
            if (object != null){
                if (object instanceof String){
                    resultStr = (String) object;
                }else if (object instanceof  Integer){
                    resultStr = ""+ object;
                }else{
                    resultStr = object.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}

/*
 * Single-constant enum that turns game milestones into AppsFlyer in-app events. Every event passes
 * through the private logEvent(Context, …), which drops it unless setLog(true) was called and a
 * context is present. The one-value helpers take their context from SPGameSdk's application, while
 * afPurchase uses the caller's.
 */
package com.zaldenia.sdk;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's tracking events, sent to AppsFlyer while the server's init enables event logging.
 */
public enum SPGameEvent {
    SPEVENT;

    /**
     * Shared by every caller because the enum has one instance. It starts false, so events sent
     * before setLog(true) are lost, not queued.
     */
    public boolean isLog = false;

    public void setLog(boolean log) {
        isLog = log;
    }

    private void logEvent(Context context, String name, Map<String, Object> values) {
        // Both conditions are checked on every event, so turning logging off stops sending at
        // once.
        if (isLog && context != null) {
            AppsFlyerLib.getInstance().logEvent(context, name, values);
        }
    }

    private void logEvent(String name, String key, String value) {
        Map<String, Object> values = new HashMap<>();
        values.put(key, value);
        // If getApplication returns null, the check above drops the event.
        logEvent(SPGameSdk.GAME_SDK.getApplication(), name, values);
    }

    public void afLogin(String type) {
        logEvent("af_login", "af_login_type", type);
    }

    public void afCreaterole(String result) {
        logEvent("af_create_role", "af_result", result);
    }

    public void afLevelAchieved(String level) {
        logEvent("af_level_achieved", "af_level", level);
    }

    public void afTurorialCompletion(String value) {
        logEvent("af_tutorial_completion", "af_success", value);
    }

    public void afAchievementUnlocked(String value) {
        logEvent("af_achievement_unlocked", "af_content_id", value);
    }

    public void afSubscribe(String value) {
        logEvent("af_subscribe", "af_content_id", value);
    }

    public void afFirstpay(String value) {
        logEvent("af_firstpay", "af_revenue", value);
    }

    public void afDailycheck(String value) {
        logEvent("af_dailycheck", "af_content_id", value);
    }

    /**
     * All five order fields go out in one event, and the amount is sent as the caller's string
     * rather than a number.
     */
    public void afPurchase(Context context, String money, String orderId, String productId, String productName, String currency) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", money);
        values.put("af_order_id", orderId);
        values.put("af_content_id", productId);
        values.put("af_content_type", productName);
        values.put("af_currency", currency);
        logEvent(context, "af_purchase", values);
    }
}

/*
 * Declares the calls a channel's tracking adapter answers: setup with app id, key and channel, the
 * startup, login, register and logout reports made from their builders, free-form events, and a
 * by-name support check.
 */
package com.dalrerio.mixsdk.sdk;

import android.content.Context;

import com.thinkfly.star.builder.InitBuilder;
import com.thinkfly.star.builder.LoginBuilder;
import com.thinkfly.star.builder.LogoutBuilder;
import com.thinkfly.star.builder.RegisterBuilder;
import com.thinkfly.star.builder.StartupBuilder;

import java.util.Map;

/**
 * A channel's tracking adapter; EaglePlatform.reportEvent hands the game's events to it.
 */
public interface IDotPlugin {

    void init(Context context, String appID, String appKey, String channel, InitBuilder initBuilder, boolean logEnable);

    void reportStartup(Context context, StartupBuilder startupBuilder);

    void reportLogin(Context context, LoginBuilder loginBuilder);

    void reportRegister(Context context, RegisterBuilder registerBuilder);

    void reportLogout(Context context, LogoutBuilder logoutBuilder);

    /**
     * extMap carries the event's extra fields as the game passes them through
     * EaglePlatform.reportEvent.
     */
    void reportEvent(Context context, String action, Map<String, Object> extMap);

    boolean isSupportMethod(String methodName);
}

/*
 * Push registration and tagging entry points; each method body is empty, so every call returns
 * without doing anything.
 */
package com.bribelor.push;

public class PushBridge {

    private static final String gameObjName = "Core";
    private static final String gameObjFunction = "RegistPushService";

    public static void registerFcm() {

    }

    public static void registerPush(String pushId) {

    }

    public static void registerPush() {
    }

    public static void setTag(String tag) {
    }
}

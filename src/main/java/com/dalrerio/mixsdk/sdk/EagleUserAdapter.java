package com.dalrerio.mixsdk.sdk;

/**
 * A channel's account functions. A channel overrides what it offers and lists it in
 * isSupportMethod; the platform calls only what is listed.
 */
public class EagleUserAdapter {

    public void login() {
    }

    public void switchLogin() {
    }

    public void submitExtraData(UserExtraData userExtraData) {
    }

    public boolean showAccountCenter() {
        return false;
    }

    public void logout() {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public String getJsonExt() {
        return "";
    }
}

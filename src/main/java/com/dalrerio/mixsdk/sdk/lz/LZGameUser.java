/*
 * User adapter that sends every call to the LZGameSDK singleton. Constructing it starts channel
 * initialization, so an instance must exist before login is called.
 */
package com.dalrerio.mixsdk.sdk.lz;

import com.dalrerio.mixsdk.sdk.EagleUserAdapter;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.utils.Arrays;

public class LZGameUser extends EagleUserAdapter {
    /**
     * isSupportMethod reports only these names. switchLogin is left out, though it is still
     * overridden.
     */
    private String[] supportedMethods = {"login", "logout", "submitExtraData", "exit", "showAccountCenter"};

    public LZGameUser() {
        LZGameSDK.getInstance().initSDK();
    }

    @Override
    public void login() {
        LZGameSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        LZGameSDK.getInstance().switchLogin();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        LZGameSDK.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public boolean showAccountCenter() {
        return LZGameSDK.getInstance().showAccountCenter();
    }

    @Override
    public void logout() {
        LZGameSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        LZGameSDK.getInstance().exit();
    }


    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public String getJsonExt() {
        // Adds no channel data and returns the parent's value unchanged.
        return super.getJsonExt();
    }
}

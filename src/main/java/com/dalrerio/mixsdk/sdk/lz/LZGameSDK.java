/*
 * Adapts the channel's SPGameSdk to EagleSDK's BaseChannelSDK. Its constructor registers the
 * singleton as EagleSDK's activity callback, so lifecycle events reach SPGameSdk, and also FBTools
 * for restart and activity results. initSDK must run before login or pay; LZGameUser's constructor
 * triggers it. Listener outcomes are turned into BaseChannelSDK's init, login, logout and pay
 * callbacks, or into EagleSDK.onLoginResult. Role submission for data type 3 initializes
 * LZGameExt.
 */
package com.dalrerio.mixsdk.sdk.lz;

import android.content.Intent;
import android.content.res.Configuration;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.PayParams;
import com.dalrerio.mixsdk.sdk.UserExtraData;
import com.dalrerio.mixsdk.sdk.base.BaseChannelSDK;
import com.dalrerio.mixsdk.sdk.utils.ResourceHelper;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import org.json.JSONObject;

/**
 * SDK接入类
 *
 */
public class LZGameSDK extends BaseChannelSDK {
    private static LZGameSDK instance;

    /**
     * The instance is created lazily on the first getInstance, and creating it registers it for
     * activity callbacks.
     */
    private LZGameSDK() {
        EagleSDK.getInstance().setActivityCallback(this);
    }

    public static LZGameSDK getInstance() {
        if (instance == null) {
            instance = new LZGameSDK();
        }
        return instance;
    }

    public void initSDK() {
        EagleSDK.getInstance().getSDKParams();
        // The icon is looked up by its name string through ResourceHelper and handed to the
        // channel's init.
        int icon = ResourceHelper.getIdentifier(EagleSDK.getInstance().getContext(),"R.drawable.icon");
        SPGameSdk.GAME_SDK.init(EagleSDK.getInstance().getContext(), icon, new ISPGameListener() {
            @Override
            public void successInit() {
                onInitSuc();
            }

            @Override
            public void failInit() {
                onInitFail("channel init fail");
            }

            // Payment outcomes here are ignored. pay reports its result through its own purchasing
            // listener.
            @Override
            public void paySuccess() {

            }

            @Override
            public void payFail() {

            }
        });
    }

    public void login() {
        SPGameSdk.GAME_SDK.login(EagleSDK.getInstance().getContext(), new ILoginListener() {
            @Override
            public void loginSuccess(String uid, String token) {
                // The channel is marked as logged in first. Then EagleSDK receives JSON with
                // "uuid" and "login_token".
                SPGameSdk.GAME_SDK.setLogin(true);
                EagleSDK.getInstance().onLoginResult(encodeLoginResult(uid, token));
            }

            @Override
            public void loginFail() {
                onLoginFail("channel login fail");
            }

            // Closing the login screen reports nothing to EagleSDK.
            @Override
            public void loginClose() {

            }

            // A logout started from the channel side is forwarded as onLogout.
            @Override
            public void logOut() {
                onLogout();
            }

            @Override
            public void resultBindEmailSuccess() {
            }

            @Override
            public void resultBindEmailFail() {

            }
        });
    }

    public void logout() {
        SPGameSdk.GAME_SDK.logOut(EagleSDK.getInstance().getContext());
    }

    public void submitExtraData(UserExtraData userExtraData) {
        // Only data types 2 and 3 are sent to the channel. All other types, and null, are ignored.
        if (null != userExtraData && (2 == userExtraData.getDataType() || 3 == userExtraData.getDataType())) {

            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServer_id(userExtraData.getServerID()+"");
            roleInfo.setServer_name(userExtraData.getServerName());
            roleInfo.setRole_level(userExtraData.getRoleLevel());
            roleInfo.setRole_name(userExtraData.getRoleName());
            roleInfo.setRole_id(userExtraData.getRoleID());

            // 创建角色上报2，其余上报1
            roleInfo.setType(2 == userExtraData.getDataType() ? 2 : 1);

            SPGameSdk.GAME_SDK.setRoleInfo(roleInfo);

            // Type 3 sets the role on LZGameExt for the Facebook features. Type 2 logs a
            // create-role event and reports role data, ignoring the outcome.
            if (3 == userExtraData.getDataType()) {
                LZGameExt.getInstance().init(userExtraData.getRoleID(), userExtraData.getRoleName(), userExtraData.getServerID()+"");
            } else {

                SPGameEvent.SPEVENT.afCreaterole("SUCCESS");

                SPGameSdk.GAME_SDK.reportRoleData(new IRoleInfo() {
                    @Override
                    public void roleInfoSuccessResult() {

                    }

                    @Override
                    public void roleinfoFailResult() {

                    }
                });


            }
        }
    }

    /**
     * Opens the channel's user center and always returns true.
     */
    public boolean showAccountCenter() {
        SPGameSdk.GAME_SDK.openUser(EagleSDK.getInstance().getContext());
        return true;
    }

    /**
     * Exit uses EagleSDK's own dialog rather than a channel exit call.
     */
    public void exit() {
        EagleSDK.getInstance().exitDialog();
    }

    /**
     * Does nothing; LZGameUser does not list it as supported.
     */
    public void switchLogin() {
    }

    public void pay(PayParams payParams) {
        PurchasingParam purchasingParam = new PurchasingParam();
        // Money arrives in hundredths and is divided by 100, so "600" becomes "6.0". A null or
        // non-numeric value makes parseFloat throw, and the channel is never called.
        purchasingParam.setAmount((Float.parseFloat(payParams.getMoney())/100)+"");
        purchasingParam.setGame_order_id(payParams.getOrderID());
        purchasingParam.setGame_role_id(payParams.getRoleId());
        purchasingParam.setGame_role_name(payParams.getRoleName());
        purchasingParam.setGame_role_level(payParams.getRoleLevel()+"");
        purchasingParam.setGoods_id(payParams.getProductId());
        purchasingParam.setGoods_name(payParams.getProductName());
        purchasingParam.setServer_id(payParams.getServerId());
        purchasingParam.setServer_name(payParams.getServerName());
        purchasingParam.setExtension("");

        SPGameSdk.GAME_SDK.purchasing(EagleSDK.getInstance().getContext(), purchasingParam, new IPurchasingListener() {
            @Override
            public void success() {
                onPaySuc();
            }

            @Override
            public void fail() {
                onPayFail("channel pay fail");
            }

            // Make-up payment results are not reported.
            @Override
            public void makeUpsuccess() {

            }

            @Override
            public void makeUpFail() {

            }
        });
    }

    /**
     * A JSON error is printed, and the JSON built so far is still returned.
     */
    private String encodeLoginResult(String uid, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uid);
            json.put("login_token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getPrePayParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onStart() {
        super.onStart();
        SPGameSdk.GAME_SDK.onStart();
    }

    /**
     * Besides SPGameSdk, FBTools also gets the restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        SPGameSdk.GAME_SDK.onRestart(EagleSDK.getInstance().getContext());
        FBTools.FB_TOOLS.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();
        SPGameSdk.GAME_SDK.onResume(EagleSDK.getInstance().getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        SPGameSdk.GAME_SDK.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SPGameSdk.GAME_SDK.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SPGameSdk.GAME_SDK.onDestroy();
    }

    /**
     * Results go to both SPGameSdk and FBTools, so each can pick up results for the requests it
     * started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SPGameSdk.GAME_SDK.onActivityResult(requestCode, resultCode, data);
        FBTools.FB_TOOLS.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The channel receives only the context, not newConfig.
        SPGameSdk.GAME_SDK.onConfigurationChanged(EagleSDK.getInstance().getContext());
    }

}
